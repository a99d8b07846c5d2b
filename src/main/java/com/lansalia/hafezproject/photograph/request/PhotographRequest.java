/*
 * Downloads the gallery JSON on a plain worker thread, stores its "slider" and "list" arrays in
 * Cache as raw text, and reports back on the UI thread. The getters never touch the network: they
 * rebuild PhotographModel lists from those cached strings on every call. Until one request has
 * succeeded, getSlider, getList, getPoemList and getTagList return empty lists, and hasCache tells
 * whether that has happened. A failed download writes nothing, so the last good copy stays in
 * place.
 */
package com.lansalia.hafezproject.photograph.request;

import android.app.Activity;

import com.lansalia.hafezproject.AppController;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.photograph.model.PhotographModel;

import ir.acharkit.android.util.Cache;
import ir.acharkit.android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Fetches the gallery from the photo server and keeps its two arrays in Cache: the slider under
 * PHOTOGRAPH_SLIDER_DATA and the grid under PHOTOGRAPH_LIST_DATA. The server answers
 * {"slider":[photo...],"list":[photo...]}, each photo being
 * {"id":int,"url":str,"thumbnail":str,"tag":"a, b","poem_id":int,"caption":str}.
 * The address is the system property hafez.photograph.url when it is set, else
 * R.string.photograph_api_url.
 */
public class PhotographRequest {
    private static final String TAG = "PhotographRequest";
    public static final String PHOTOGRAPH_API_URL_PROPERTY = "hafez.photograph.url";

    public interface ResultRequest {
        void success();

        void error();
    }

    /**
     * An empty property counts as unset, so the string resource is used.
     */
    public static String getUrl(Activity activity) {
        String url = System.getProperty(PHOTOGRAPH_API_URL_PROPERTY);
        if (url == null || url.isEmpty())
            url = activity.getResources().getString(R.string.photograph_api_url);
        return url;
    }

    /**
     * Downloads off the UI thread; the result comes back on the UI thread.
     */
    public static void request(final Activity activity, final ResultRequest resultRequest) {
        // The address is read here on the calling thread because it needs the activity's
        // resources; the worker only sees the final string.
        final String url = getUrl(activity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    JSONObject data = new JSONObject(get(url));
                    JSONArray slider = data.optJSONArray("slider");
                    JSONArray list = data.optJSONArray("list");
                    // Both keys are written only after the whole body parsed as an object. A
                    // missing array is stored as "[]" so readers still get a valid array.
                    Cache.put(AppController.PHOTOGRAPH_SLIDER_DATA, slider == null ? "[]" : slider.toString());
                    Cache.put(AppController.PHOTOGRAPH_LIST_DATA, list == null ? "[]" : list.toString());
                    ok = true;
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
                // Copied into a final local so the UI runnable can capture it.
                final boolean success = ok;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success)
                            resultRequest.success();
                        else
                            resultRequest.error();
                    }
                });
            }
        }).start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds each for connecting and for waiting on data; a timeout surfaces as an
        // exception and ends in error().
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200 is treated as failure, including other 2xx codes.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new Exception("photo server answered " + connection.getResponseCode());
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
            in.close();
            // Bytes are gathered whole before decoding, so a multi-byte UTF-8 character split
            // across reads stays intact.
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    public static boolean hasCache() {
        // Only the list key is checked. An absent key gives "" and so false, while a stored "[]"
        // counts as cached.
        return !Cache.get(AppController.PHOTOGRAPH_LIST_DATA, "").isEmpty();
    }

    public static ArrayList<PhotographModel> getSlider() {
        return parse(Cache.get(AppController.PHOTOGRAPH_SLIDER_DATA, "[]"));
    }

    public static ArrayList<PhotographModel> getList() {
        return parse(Cache.get(AppController.PHOTOGRAPH_LIST_DATA, "[]"));
    }

    /**
     * Photos of the grid that illustrate the given poem.
     */
    public static ArrayList<PhotographModel> getPoemList(int poemId) {
        ArrayList<PhotographModel> result = new ArrayList<>();
        for (PhotographModel model : getList())
            if (model.getImagePoemId() == poemId)
                result.add(model);
        return result;
    }

    /**
     * Photos of the grid carrying the given tag.
     */
    public static ArrayList<PhotographModel> getTagList(String tag) {
        ArrayList<PhotographModel> result = new ArrayList<>();
        // The tag string is trimmed and split on commas with any surrounding spaces, so "a, b"
        // gives [a, b], and the match is exact and case-sensitive. A photo whose tag is empty
        // yields [""], which matches only an empty query.
        for (PhotographModel model : getList())
            if (model.getImageTag() != null && Arrays.asList(model.getImageTag().trim().split("\\s*,\\s*")).contains(tag))
                result.add(model);
        return result;
    }

    private static ArrayList<PhotographModel> parse(String json) {
        ArrayList<PhotographModel> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json.isEmpty() ? "[]" : json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Missing fields become 0 for numbers and "" for strings. If an element is not an
                // object the loop stops, and the photos parsed before it are still returned.
                list.add(new PhotographModel(item.optInt("id"), item.optString("url"),
                        item.optString("thumbnail"), item.optString("tag"),
                        item.optInt("poem_id"), item.optString("caption")));
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        return list;
    }
}
