/*
 * Stands in for the in-app message server (http://poetry-service.example) and the update-notice
 * server (https://poems.example), which are not reachable: a plain Java HTTP server on 127.0.0.1
 * (com.sun.net.httpserver) serving the messages and notices a test sets, and keeping the message
 * reports the app sends. Point the app at it with System.setProperty("hafez.server.url",
 * server.getBaseUrl()) (see RequestManager).
 *
 * GET  /api/v1/message?session=N   JSON array of the messages whose "session" is N (all without N);
 *                                  a message is {"id","session","pay_status","open_after_intro",
 *                                  "time_duration","return_day","message_title","message_body",
 *                                  "message_action_button","message_action","message_action_after_intro"}
 * POST /api/v1/message             a report {"id","click","view"}; kept, answers {"status":"ok"}
 * GET  /api/v1/notification        JSON array of notices {"type","title","description","data",
 *                                  "olderThan","newerThan"}
 */
package com.lansalia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoetryServer {

    private final List<JSONObject> messages = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<JSONObject> notifications = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    /**
     * Listens on a free port of 127.0.0.1.
     */
    public PoetryServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return this;
    }

    public void stop() {
        if (server != null)
            server.stop(0);
    }

    /**
     * The base that replaces the servers' bases in the app's URLs.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Adds an in-app message; pay and openAfterIntro go out as 1/0, action and afterAction are the
     * MessageActionModel and MessageAfterActionModel codes, timeDuration is in seconds.
     */
    public void addMessage(int id, int session, boolean pay, boolean openAfterIntro, int timeDuration,
                           String title, String body, String button, int action, int afterAction) {
        try {
            JSONObject message = new JSONObject();
            message.put("id", id);
            message.put("session", session);
            message.put("pay_status", pay ? 1 : 0);
            message.put("open_after_intro", openAfterIntro ? 1 : 0);
            message.put("time_duration", timeDuration);
            message.put("return_day", 0);
            message.put("message_title", title);
            message.put("message_body", body);
            message.put("message_action_button", button);
            message.put("message_action", action);
            message.put("message_action_after_intro", afterAction);
            messages.add(message);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Adds an update notice: type "update" (force, url) or "intent-view" (url). olderThan and
     * newerThan bound the version codes it is meant for (0 leaves a side open).
     */
    public void addNotification(String type, String title, String description, boolean force, String url,
                                int olderThan, int newerThan) {
        try {
            JSONObject data = new JSONObject();
            data.put("force", force);
            if (url != null)
                data.put("url", url);
            JSONObject notification = new JSONObject();
            notification.put("type", type);
            notification.put("title", title);
            notification.put("description", description);
            notification.put("data", data);
            notification.put("olderThan", olderThan);
            notification.put("newerThan", newerThan);
            notifications.add(notification);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The message reports received, oldest first, each {"id","click","view"}.
     */
    public List<JSONObject> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    /**
     * "METHOD path?query" of every request received, oldest first.
     */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        requests.add(method + " " + path + (query == null ? "" : "?" + query));
        try {
            if (path.equals("/api/v1/message") && method.equals("GET")) {
                send(exchange, 200, messagesFor(query).toString());
            } else if (path.equals("/api/v1/message") && method.equals("POST")) {
                reports.add(new JSONObject(read(exchange.getRequestBody())));
                send(exchange, 200, "{\"status\":\"ok\"}");
            } else if (path.equals("/api/v1/notification") && method.equals("GET")) {
                send(exchange, 200, toArray(notifications).toString());
            } else {
                send(exchange, 404, "{\"error\":\"not found\"}");
            }
        } catch (JSONException e) {
            send(exchange, 400, "{\"error\":\"bad json\"}");
        }
    }

    private JSONArray messagesFor(String query) {
        Integer session = null;
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("session=")) {
                    try {
                        session = Integer.parseInt(pair.substring("session=".length()));
                    } catch (NumberFormatException e) {
                        session = -1;
                    }
                }
            }
        }
        JSONArray array = new JSONArray();
        synchronized (messages) {
            for (JSONObject message : messages) {
                if (session == null || message.optInt("session") == session)
                    array.put(message);
            }
        }
        return array;
    }

    private static JSONArray toArray(List<JSONObject> list) {
        JSONArray array = new JSONArray();
        synchronized (list) {
            for (JSONObject object : list)
                array.put(object);
        }
        return array;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
