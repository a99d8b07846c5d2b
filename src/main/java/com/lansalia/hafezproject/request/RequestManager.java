/*
 * Every public call builds an OkHttp Request, sends it asynchronously through one shared client,
 * and hands the outcome to a ResultRequest on the main thread via deliver. URLs pass through
 * serverUrl first, so the hafez.server.url property can redirect either built-in server. Update
 * notices are cached only when the body parses as a JSON array. Message actions are POSTs whose
 * outcome is only logged.
 */
package com.lansalia.hafezproject.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lansalia.hafezproject.AppController;

import ir.acharkit.android.util.Cache;
import ir.acharkit.android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the message and update-notice servers. Requests run on OkHttp's threads; results come
 * back on the main thread. The servers' bases in the code ("http://poetry-service.example",
 * "https://poems.example") are replaced by the system property hafez.server.url when it is set.
 */
public class RequestManager {

    private static final String TAG = RequestManager.class.getSimpleName();
    public static final String SERVER_URL_PROPERTY = "hafez.server.url";
    /**
     * Prefixes recognized by serverUrl; a URL starting with neither is never rewritten.
     */
    private static final String[] SERVER_BASES = {"http://poetry-service.example", "https://poems.example"};
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created lazily by getClient and reused by every request, so calls share one connection pool.
     */
    private static OkHttpClient client;

    public interface ResultRequest {
        void success(String response);

        void error(String message);
    }

    /**
     * Fetches the update-notice feed (a JSON array) and keeps it under UPDATE_RESPONSE, where
     * NotificationUtil.getCachedNotifications reads it at the next start.
     */
    public static void requestUpdateApp(Context context, String url) {
        request(new Request.Builder().url(serverUrl(url)).get().build(), new ResultRequest() {
            @Override
            public void success(String response) {
                try {
                    // Parsed only to check that it is an array; a body that is not leaves the
                    // previously cached feed untouched.
                    new JSONArray(response);
                    Cache.put(AppController.UPDATE_RESPONSE, response);
                } catch (JSONException e) {
                    Log.w(TAG, e);
                }
            }

            @Override
            public void error(String message) {
                Log.d(TAG, "update notices: " + message);
            }
        });
    }

    public static void requestGetInAppMessage(Context context, String url, ResultRequest resultRequest) {
        request(new Request.Builder().url(serverUrl(url)).get().build(), resultRequest);
    }

    /**
     * Reports a message as seen (click false, view true) or as accepted (click true, view false)
     * by posting {"id":..,"click":..,"view":..} to the message URL.
     */
    public static void requestUpdateActionInAppMessage(Context context, String url, int messageId, boolean click, boolean view) {
        JSONObject body = new JSONObject();
        try {
            body.put("id", messageId);
            body.put("click", click);
            body.put("view", view);
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        // The body is sent even if a put failed, holding whatever fields were set before it.
        request(new Request.Builder().url(serverUrl(url)).post(RequestBody.create(JSON, body.toString())).build(),
                new ResultRequest() {
                    @Override
                    public void success(String response) {
                        Log.d(TAG, "message action sent: " + messageId);
                    }

                    @Override
                    public void error(String message) {
                        Log.d(TAG, "message action: " + message);
                    }
                });
    }

    /**
     * Points a server URL of the code at the configured base; without a setting it is unchanged.
     */
    public static String serverUrl(String url) {
        String base = System.getProperty(SERVER_URL_PROPERTY);
        if (base == null || base.isEmpty())
            return url;
        // One trailing slash is dropped so that joining with the rest of the URL's path does not
        // double it. Example: with the property set to B/, a URL made of the second base plus
        // /feed becomes B/feed.
        if (base.endsWith("/"))
            base = base.substring(0, base.length() - 1);
        // The first matching base wins; only the matched prefix is swapped and the rest of the URL
        // is kept as is.
        for (String serverBase : SERVER_BASES) {
            if (url.startsWith(serverBase))
                return base + url.substring(serverBase.length());
        }
        return url;
    }

    /**
     * synchronized so that two threads calling at once cannot each build a client.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    private static void request(Request request, final ResultRequest resultRequest) {
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getMessage may be null; String.valueOf turns that into the text "null", so error
                // always gets a string.
                deliver(resultRequest, false, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, which OkHttp needs in order to
                // release the connection.
                try (ResponseBody body = response.body()) {
                    // The body is read before the status check, but for a non-2xx reply it is
                    // dropped and only "HTTP " plus the code reaches error, e.g. "HTTP 404".
                    String text = body == null ? "" : body.string();
                    if (response.isSuccessful())
                        deliver(resultRequest, true, text);
                    else
                        deliver(resultRequest, false, "HTTP " + response.code());
                } catch (IOException e) {
                    deliver(resultRequest, false, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private static void deliver(final ResultRequest resultRequest, final boolean success, final String text) {
        // Posting to the main looper means callbacks never run on OkHttp's worker threads, so they
        // may touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success)
                    resultRequest.success(text);
                else
                    resultRequest.error(text);
            }
        });
    }
}
