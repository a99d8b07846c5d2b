package ir.zenvadex.base.baseprovider.remote;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.zenvadex.BuildConfig;
import ir.zenvadex.Config;
import ir.zenvadex.Zenvadex;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.data.source.local.ClientLocalDataSource;
import ir.zenvadex.library.RSALibrary;
import ir.zenvadex.user.data.source.local.UserLocalDataSource;

import java.security.PrivateKey;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON over HTTP to the SDK server. Every request carries the app's API key, the installation's
 * client token (registered on first use) and an RSA signature of method, path and body made with
 * the app's access key; a signed-in user's token goes in Authorization. Errors come back as an
 * ApiException holding ErrorHandler's ErrorModel. Must not run on the main thread.
 *
 * The server is the one in Config (staging or production), unless the system property
 * "zenvadex.billing.url" names another base URL, e.g. "http://127.0.0.1:8123/hermes/v1/".
 */
public class ApiClient {

    public static final String BASE_URL_PROPERTY = "zenvadex.billing.url";
    private static final String PostFixUrlApi = "hermes/v1/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient sClient;

    private static synchronized OkHttpClient getClient() {
        if (sClient == null) {
            long timeout = Config.getInstance().getHTTPTimeout();
            sClient = new OkHttpClient.Builder()
                    .connectTimeout(Config.getInstance().getHTTPShortTimeout() * 2, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS)
                    .build();
        }
        return sClient;
    }

    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY);
        if (url != null && url.trim().length() > 0) {
            return url.endsWith("/") ? url : url + "/";
        }
        if (Config.getInstance().isUseStaging()) {
            return Config.BaseStagingUrl + PostFixUrlApi;
        }
        return Config.getInstance().getBaseUrlApi();
    }

    public static JsonObject get(String path) throws ApiException {
        return call("GET", path, null);
    }

    public static JsonObject post(String path, JsonObject body) throws ApiException {
        return call("POST", path, body);
    }

    /**
     * The ErrorModel of an ApiException, or ErrorHandler's model for any other failure (a broken
     * answer, a missing key).
     */
    public static ErrorModel toError(Exception e) {
        if (e instanceof ApiException) {
            return ((ApiException) e).getError();
        }
        return ErrorHandler.mapError(e);
    }

    private static JsonObject call(String method, String path, JsonObject body) throws ApiException {
        try {
            return send(method, path, body, getClientToken());
        } catch (ApiException e) {
            // A client token the server no longer knows was dropped by ErrorHandler: register
            // again once and repeat the request.
            Integer code = e.getError().getCode();
            if (code != null && code == ErrorHandler.INVALID_CLIENT_TOKEN) {
                return send(method, path, body, getClientToken());
            }
            throw e;
        }
    }

    private static String getClientToken() throws ApiException {
        ClientLocalDataSource local = ClientLocalDataSource.getInstance(Zenvadex.getContext());
        String token = local.getClientToken();
        if (token == null) {
            JsonObject body = new JsonObject();
            body.addProperty("package_name", Config.getInstance().getApplicationPackageName());
            body.addProperty("version_code", Config.getInstance().getApplicationVersion());
            body.addProperty("sdk_version", BuildConfig.VERSION_NAME);
            token = send("POST", "client/register", body, null).get("client_token").getAsString();
            local.setClientToken(token);
        }
        return token;
    }

    private static JsonObject send(String method, String path, JsonObject body, String clientToken) throws ApiException {
        String text = body == null ? "" : body.toString();
        Request.Builder builder = new Request.Builder()
                .url(getBaseUrl() + path)
                .header("X-Api-Key", String.valueOf(Config.getInstance().getAPIKey()))
                .header("X-Signature", sign(method + "\n/" + path + "\n" + text));
        if (clientToken != null) {
            builder.header("X-Client-Token", clientToken);
        }
        String userToken = UserLocalDataSource.getInstance(Zenvadex.getContext()).getUserToken();
        if (userToken != null) {
            builder.header("Authorization", userToken.startsWith("Bearer ") ? userToken : "Bearer " + userToken);
        }
        builder.method(method, body == null ? null : RequestBody.create(JSON, text));
        Response response = null;
        try {
            response = getClient().newCall(builder.build()).execute();
            if (!response.isSuccessful()) {
                throw new ApiException(ErrorHandler.mapError(response.body(), response.code()));
            }
            String answer = response.body() == null ? "" : response.body().string();
            JsonElement element = answer.length() == 0 ? new JsonObject() : JsonParser.parseString(answer);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (ApiException e) {
            throw e;
        } catch (Exception e) {
            throw new ApiException(ErrorHandler.mapError(e));
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Without a parsed access key no request can be signed; that is reported as an invalid access
     * key, as the server would.
     */
    private static String sign(String data) throws ApiException {
        try {
            PrivateKey key = Config.getInstance().getPermissionKey();
            return RSALibrary.sign(data, key);
        } catch (Exception e) {
            ErrorModel error = new ErrorModel("invalid_access_key", ErrorHandler.INVALID_ACCESS_KEY_IN_HEADER,
                    String.valueOf(e.getMessage()), "invalid_access_key");
            error.setDetail(Zenvadex.getContext().getString(
                    ErrorHandler.getStringResource(ErrorHandler.INVALID_ACCESS_KEY_IN_HEADER)));
            throw new ApiException(error);
        }
    }

    public static class ApiException extends Exception {
        private final ErrorModel error;

        public ApiException(ErrorModel error) {
            super(String.valueOf(error));
            this.error = error;
        }

        public ErrorModel getError() {
            return error;
        }
    }
}
