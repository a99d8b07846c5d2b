// Stand-in for the Zenvadex SDK's billing server (the SDK's hosts are not reachable here). Plain
// Java on com.sun.net.httpserver, bound to 127.0.0.1. It keeps products, installations (client
// tokens), orders with their SMS OTPs, purchases per phone number, users and their tokens, and
// answers the SDK's JSON API under /hermes/v1/. Nothing is paid until an order is confirmed with
// the OTP "sent" to the number (see getLastOtp) or a test calls setPurchase.
// Point the SDK at it with the system property zenvadex.billing.url = getBaseUrl().
// Every request must carry a non-empty X-Api-Key and an X-Signature (SHA256withRSA of method, path
// and body) that verifies with CLIENT_PUBLIC_KEY, the public half of the app's access key
// (zenvadex_access_key in res/values/sdk.xml, a key pair made once for this project):
// MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApjJG80ymNQ1umTK+FXHDy3i+1+1/4QepJl6e6Ar6ZS2fz85/nLel
// 7g2e6p+UCVbg3l8h7Cp5KMHUQ01WO8w87q+53pRr/bMFQA4n/vxwowdKrGpndVgldIv35U+z03GiSddQWj2P/rO6WXYJcXUU
// mocrchldBGX/6a1w/6FjZkFU9+2arFlr+dCOlN00A73afTt7W+vPBTtfkAp9JUnPrl5httll/jyLxZZc8ZKwYxdoloSD3rWR
// dZDwlfESgQWiYgAsEv3gyKvlYGdtBpURAZswPaY9WASnYJUQUlkBRxzNxJ2lDPNtBj2WPKtQG8pJ/rkHdWmUeIZ0tM2o6NA2
// wQIDAQAB
package ir.zenvadex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * handle reads each request, parses its JSON body and, holding the server's lock, runs checkAccess
 * and then route; an ApiError becomes a JSON error with its own HTTP status and code, and any
 * other exception becomes a 400. Apart from client/register, every path needs an X-Client-Token
 * that client/register issued. Buying runs payment/order, which stores an Order with its OTP, then
 * payment/order/confirm, which must get the code within 300 seconds and before a third wrong try,
 * and then records a Purchase and a Bearer user token. Purchase data is signed with an RSA key
 * pair made per instance. start must run before getBaseUrl.
 */
public class BillingServer {

    public static final String PREFIX = "/hermes/v1/";
    public static final String MCI_PATTERN = "^(0|\\+98|98|0098)?9(1[0-9]|9[0-6])[0-9]{7}$";
    public static final String IRANCELL_PATTERN = "^(0|\\+98|98|0098)?9(0[1-5]|3[03-9]|41)[0-9]{7}$";
    private static final Pattern MOBILE = Pattern.compile("^(?:0|\\+98|98|0098)?(9[0-9]{9})$");
    private static final long PAYMENT_OTP_SECONDS = 300;
    private static final long LOGIN_OTP_SECONDS = 60;
    private static final int MAX_TRIES = 3;
    /** Base64 of the X.509 form of the public half of the app's access key (see the top). */
    public static final String CLIENT_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApjJG80ymNQ1umTK+FXHDy3i+1+1/4QepJl6e6Ar6ZS2fz85/nLel7g2e6p+UCVbg3l8h7Cp5KMHUQ01WO8w87q+53pRr/bMFQA4n/vxwowdKrGpndVgldIv35U+z03GiSddQWj2P/rO6WXYJcXUUmocrchldBGX/6a1w/6FjZkFU9+2arFlr+dCOlN00A73afTt7W+vPBTtfkAp9JUnPrl5httll/jyLxZZc8ZKwYxdoloSD3rWRdZDwlfESgQWiYgAsEv3gyKvlYGdtBpURAZswPaY9WASnYJUQUlkBRxzNxJ2lDPNtBj2WPKtQG8pJ/rkHdWmUeIZ0tM2o6NA2wQIDAQAB";

    private final SecureRandom random = new SecureRandom();
    private final KeyPair signingKeys;
    private final PublicKey clientPublicKey;
    private HttpServer server;

    private final Map<String, JsonObject> products = new LinkedHashMap<>();
    private final Map<String, String> clients = new HashMap<>();          // client token -> package
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Purchase> purchases = new ArrayList<>();
    private final Map<String, JsonObject> users = new HashMap<>();        // number -> user info
    private final Map<String, String> userTokens = new HashMap<>();       // token -> number
    private final Map<String, Order> logins = new HashMap<>();            // transaction -> login
    private final Map<String, String> lastOtp = new HashMap<>();          // number -> last code sent

    private static class Order {
        String id, sku, number, gateway, payload, otp, clientToken;
        long createdAt;
        int tries;
        boolean closed;
    }

    private static class Purchase {
        String token, orderId, sku, number, payload, packageName, clientToken, email;
        long time;
        boolean active = true;
    }

    private static class ApiError extends Exception {
        final int http, code;

        ApiError(int http, int code, String message) {
            super(message);
            this.http = http;
            this.code = code;
        }
    }

    public BillingServer() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            signingKeys = generator.generateKeyPair();
            clientPublicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(CLIENT_PUBLIC_KEY)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        addProduct("hafeznameeshterak300", "subs", "اشتراک فال حافظ", "فال حافظ", 3000, "روزانه");
    }

    // ---------------------------------------------------------------- control (tests, start)

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public synchronized void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Value for the SDK's zenvadex.billing.url system property. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    /** Adds a product sold through the MCI (hamavval, mobinvan, hamvas) and Irancell gateways. */
    public synchronized void addProduct(String sku, String type, String title, String appTitle, long price, String period) {
        JsonObject product = new JsonObject();
        product.addProperty("sku", sku);
        product.addProperty("title", title);
        product.addProperty("application_title", appTitle);
        product.addProperty("type", type);
        product.addProperty("renewable", "subs".equals(type));
        product.addProperty("price", price);
        product.addProperty("introductory_price", String.valueOf(price));
        product.addProperty("introductory_price_period", period);
        JsonArray gateways = new JsonArray();
        for (String id : new String[]{"hamavval", "mobinvan", "hamvas", "irancell"}) {
            JsonObject gateway = new JsonObject();
            gateway.addProperty("identifier", id);
            gateway.addProperty("sku", sku + "_" + id);
            gateway.addProperty("phone_pattern", "irancell".equals(id) ? IRANCELL_PATTERN : MCI_PATTERN);
            gateways.add(gateway);
        }
        product.add("payment_gateways", gateways);
        products.put(sku, product);
    }

    /** Marks the number as having paid for the SKU (an active purchase), as a completed order would. */
    public synchronized String setPurchase(String phone, String sku) {
        String number = normalize(phone);
        ensureUser(number);
        return newPurchase(null, sku, number, "", null, null).token;
    }

    public synchronized boolean hasActivePurchase(String phone, String sku) {
        return findActive(sku, normalize(phone)) != null;
    }

    /** The last OTP "sent by SMS" to the number, or null. */
    public synchronized String getLastOtp(String phone) {
        return lastOtp.get(normalize(phone));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath().substring(PREFIX.length());
            String body = read(exchange.getRequestBody());
            Map<String, String> query = parseQuery(uri.getRawQuery());
            JsonObject json = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            synchronized (this) {
                checkAccess(exchange, path, body);
                answer = route(exchange, exchange.getRequestMethod(), path, query, json);
            }
        } catch (ApiError e) {
            status = e.http;
            answer = new JsonObject();
            answer.addProperty("status", String.valueOf(e.code));
            answer.addProperty("code", e.code);
            answer.addProperty("message", e.getMessage());
        } catch (Exception e) {
            status = 400;
            answer = new JsonObject();
            answer.addProperty("status", "400");
            answer.addProperty("code", 400);
            answer.addProperty("message", String.valueOf(e));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private void checkAccess(HttpExchange exchange, String path, String body) throws ApiError {
        String key = exchange.getRequestHeaders().getFirst("X-Api-Key");
        if (key == null || key.isEmpty()) {
            throw new ApiError(401, 1014, "invalid access key in header");
        }
        String signature = exchange.getRequestHeaders().getFirst("X-Signature");
        String data = exchange.getRequestMethod() + "\n/" + path + queryPart(exchange) + "\n" + body;
        if (signature == null || !verify(data, signature)) {
            throw new ApiError(401, 1010, "invalid request signature");
        }
        if (!path.equals("client/register") && !clients.containsKey(exchange.getRequestHeaders().getFirst("X-Client-Token"))) {
            throw new ApiError(401, 1007, "invalid client token");
        }
    }

    private static String queryPart(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        return query == null ? "" : "?" + query;
    }

    private JsonObject route(HttpExchange exchange, String method, String path, Map<String, String> query, JsonObject in)
            throws ApiError {
        String client = exchange.getRequestHeaders().getFirst("X-Client-Token");
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        JsonObject out = new JsonObject();
        if (method.equals("POST") && path.equals("client/register")) {
            String token = UUID.randomUUID().toString();
            clients.put(token, str(in, "package_name"));
            out.addProperty("client_token", token);
        } else if (method.equals("GET") && path.startsWith("payment/sku/")) {
            JsonObject product = products.get(path.substring("payment/sku/".length()));
            if (product == null) {
                throw new ApiError(404, 404, "product not found");
            }
            out = product.deepCopy();
            String number = auth == null ? null : userTokens.get(auth);
            Purchase owned = number == null ? null : findActive(str(product, "sku"), number);
            if (owned != null) {
                JsonObject data = purchaseJson(owned);
                out.add("purchase", data);
                out.addProperty("signature", sign(data.toString()));
            }
        } else if (method.equals("POST") && path.equals("payment/purchase/check")) {
            String number = validNumber(str(in, "number"));
            boolean owner = findActive(str(in, "sku"), number) != null;
            boolean exists = owner;
            for (Purchase p : purchases) {
                exists |= p.active && p.sku.equals(str(in, "sku")) && client != null && client.equals(p.clientToken);
            }
            out.addProperty("purchase_exists", exists);
            out.addProperty("purchase_owner", owner);
        } else if (method.equals("POST") && path.equals("payment/order")) {
            out = createOrder(in, client);
        } else if (method.equals("POST") && path.equals("payment/order/confirm")) {
            Order order = openOrder(str(in, "order_id"), PAYMENT_OTP_SECONDS);
            checkCode(order, str(in, "code"), 3010);
            out = pay(order, str(in, "email"));
        } else if (method.equals("POST") && (path.equals("payment/order/charkhoone") || path.equals("payment/purchase/charkhoone"))) {
            // no carrier (Irancell) purchase is known: the carrier app is not on the device
            throw new ApiError(400, 3001, "carrier purchase not found");
        } else if (method.equals("GET") && path.equals("payment/purchases")) {
            String number = user(auth);
            JsonArray list = new JsonArray();
            for (Purchase p : purchases) {
                String type = str(products.get(p.sku), "type");
                if (p.active && p.number.equals(number) && (query.get("type") == null || query.get("type").equals(type))) {
                    JsonObject item = new JsonObject();
                    JsonObject data = purchaseJson(p);
                    item.add("purchase", data);
                    item.addProperty("signature", sign(data.toString()));
                    list.add(item);
                }
            }
            out.add("purchases", list);
        } else if (method.equals("POST") && path.equals("payment/subscription/cancel")) {
            String number = user(auth);
            Purchase found = null;
            for (Purchase p : purchases) {
                if (p.active && p.number.equals(number) && p.token.equals(str(in, "purchase_token"))) {
                    found = p;
                }
            }
            if (found == null || !"subs".equals(str(products.get(found.sku), "type"))) {
                throw new ApiError(400, 3002, "subscription not found");
            }
            found.active = false;
        } else if (method.equals("POST") && path.equals("payment/purchase/factor")) {
            Purchase found = null;
            for (Purchase p : purchases) {
                if (p.token.equals(str(in, "purchase_token"))) {
                    found = p;
                }
            }
            if (found == null) {
                throw new ApiError(400, 3001, "purchase not found");
            }
            found.email = str(in, "email");
        } else if (method.equals("POST") && path.equals("user/register")) {
            String number = validNumber(str(in, "number"));
            if (!users.containsKey(number)) {
                throw new ApiError(400, 3000, "user not found");
            }
            Order login = new Order();
            login.id = UUID.randomUUID().toString();
            login.number = number;
            login.otp = sendOtp(number);
            login.createdAt = now();
            logins.put(login.id, login);
            out.addProperty("transaction_id", login.id);
        } else if (method.equals("POST") && path.equals("user/verify")) {
            Order login = logins.get(str(in, "transaction_id"));
            if (login == null || login.closed || !login.number.equals(normalize(str(in, "number")))) {
                throw new ApiError(400, 1006, "invalid authorization parameters");
            }
            if (now() - login.createdAt > LOGIN_OTP_SECONDS) {
                throw new ApiError(400, 1005, "expired");
            }
            checkCode(login, str(in, "code"), 3011);
            login.closed = true;
            out.addProperty("token", newUserToken(login.number));
        } else if (path.equals("user/info")) {
            String number = user(auth);
            JsonObject info = users.get(number);
            if (method.equals("POST")) {
                info.addProperty("name", str(in, "name"));
                info.addProperty("email", str(in, "email"));
            }
            out.add("user_info", info.deepCopy());
        } else {
            throw new ApiError(404, 404, "no such endpoint");
        }
        return out;
    }

    // ---------------------------------------------------------------- work

    private JsonObject createOrder(JsonObject in, String client) throws ApiError {
        String sku = str(in, "sku");
        String gateway = str(in, "gateway");
        String number = validNumber(str(in, "number"));
        JsonObject product = products.get(sku);
        if (product == null) {
            throw new ApiError(400, 1400, "product not found");
        }
        boolean known = "sandbox".equals(gateway);
        for (JsonElement element : product.getAsJsonArray("payment_gateways")) {
            JsonObject g = element.getAsJsonObject();
            if (str(g, "identifier").equals(gateway)) {
                known = true;
                if (!("0" + number.substring(2)).matches(str(g, "phone_pattern"))) {
                    throw new ApiError(400, "irancell".equals(gateway) ? 1019 : 1020, "number not served by gateway");
                }
            }
        }
        if (!known) {
            throw new ApiError(400, 1017, "unknown payment gateway");
        }
        if (findActive(sku, number) != null) {
            throw new ApiError(400, 1016, "already purchased");
        }
        Order order = new Order();
        order.id = UUID.randomUUID().toString();
        order.sku = sku;
        order.number = number;
        order.gateway = gateway;
        order.payload = str(in, "developer_payload");
        order.clientToken = client;
        order.createdAt = now();
        if (!"irancell".equals(gateway)) {
            order.otp = sendOtp(number);
        }
        orders.put(order.id, order);
        JsonObject out = new JsonObject();
        out.addProperty("order_id", order.id);
        Purchase pending = new Purchase();
        pending.token = "";
        pending.orderId = order.id;
        pending.sku = sku;
        pending.payload = order.payload;
        pending.packageName = clients.get(client);
        pending.time = 0;
        pending.active = false;
        out.add("purchase", purchaseJson(pending));
        return out;
    }

    private Order openOrder(String orderId, long lifetime) throws ApiError {
        Order order = orderId == null ? null : orders.get(orderId);
        if (order == null) {
            throw new ApiError(400, 3003, "order not found");
        }
        if (order.closed) {
            throw new ApiError(400, 1004, "invalid order");
        }
        if (now() - order.createdAt > lifetime) {
            order.closed = true;
            throw new ApiError(400, 1005, "expired order");
        }
        return order;
    }

    private void checkCode(Order order, String code, int maxRetryCode) throws ApiError {
        if (code == null || code.isEmpty()) {
            throw new ApiError(400, 1002, "otp missing");
        }
        if (!code.equals(order.otp)) {
            order.tries++;
            if (order.tries >= MAX_TRIES) {
                order.closed = true;
                throw new ApiError(400, maxRetryCode, "max retry exceeded");
            }
            throw new ApiError(400, 1003, "invalid otp pin");
        }
    }

    private JsonObject pay(Order order, String email) {
        order.closed = true;
        ensureUser(order.number);
        Purchase purchase = newPurchase(order.id, order.sku, order.number, order.payload, order.clientToken, email);
        JsonObject out = new JsonObject();
        out.addProperty("purchase_token", purchase.token);
        out.addProperty("user_token", newUserToken(order.number));
        return out;
    }

    private Purchase newPurchase(String orderId, String sku, String number, String payload, String client, String email) {
        Purchase purchase = new Purchase();
        purchase.token = UUID.randomUUID().toString();
        purchase.orderId = orderId == null ? UUID.randomUUID().toString() : orderId;
        purchase.sku = sku;
        purchase.number = number;
        purchase.payload = payload == null ? "" : payload;
        purchase.clientToken = client;
        purchase.packageName = client == null ? null : clients.get(client);
        purchase.email = email;
        purchase.time = System.currentTimeMillis();
        purchases.add(purchase);
        return purchase;
    }

    private Purchase findActive(String sku, String number) {
        for (Purchase p : purchases) {
            if (p.active && p.sku.equals(sku) && p.number.equals(number)) {
                return p;
            }
        }
        return null;
    }

    private void ensureUser(String number) {
        if (!users.containsKey(number)) {
            JsonObject info = new JsonObject();
            info.addProperty("id", UUID.randomUUID().toString());
            info.addProperty("phone_number", "0" + number.substring(2));
            users.put(number, info);
        }
    }

    private String newUserToken(String number) {
        String token = "Bearer " + UUID.randomUUID();
        userTokens.put(token, number);
        return token;
    }

    private String user(String auth) throws ApiError {
        String number = auth == null ? null : userTokens.get(auth);
        if (number == null) {
            throw new ApiError(401, 1009, "invalid user token");
        }
        return number;
    }

    private String sendOtp(String number) {
        String code = String.format("%04d", random.nextInt(10000));
        lastOtp.put(number, code);
        return code;
    }

    private JsonObject purchaseJson(Purchase p) {
        JsonObject data = new JsonObject();
        data.addProperty("orderId", p.orderId);
        data.addProperty("packageName", p.packageName == null ? "" : p.packageName);
        data.addProperty("productId", p.sku);
        data.addProperty("purchaseTime", p.time);
        data.addProperty("purchaseState", p.active ? 0 : 1);
        data.addProperty("developerPayload", p.payload == null ? "" : p.payload);
        data.addProperty("purchaseToken", p.token);
        data.addProperty("autoRenewing", "subs".equals(str(products.get(p.sku), "type")) && p.active);
        return data;
    }

    private String sign(String data) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(signingKeys.getPrivate());
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean verify(String data, String base64) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(clientPublicKey);
            signature.update(data.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(base64));
        } catch (Exception e) {
            return false;
        }
    }

    private String validNumber(String number) throws ApiError {
        String normalized = normalize(number);
        if (normalized == null) {
            throw new ApiError(400, 1019, "invalid number");
        }
        return normalized;
    }

    /** 989xxxxxxxxx, or null when not an Iranian mobile number. */
    static String normalize(String number) {
        if (number == null) {
            return null;
        }
        Matcher matcher = MOBILE.matcher(number.replaceAll("[\\s()-]", ""));
        return matcher.matches() ? "98" + matcher.group(1) : null;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static String str(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(pair.substring(0, i), pair.substring(i + 1));
                }
            }
        }
        return map;
    }
}
