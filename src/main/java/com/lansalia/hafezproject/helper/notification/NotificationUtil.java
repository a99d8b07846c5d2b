/*
 * Turns the stored notification feed into NotificationModel objects and acts on the first one that
 * applies. updateApp has RequestManager fetch the feed, getCachedNotifications parses the stored
 * JSON array, and onNotification walks the models in order. A model whose isSameVersion is false
 * clears the store and is skipped, an "intent-view" model opens its URL, and an "update" model
 * shows either an UpdaterFragment or a status-bar notice. The callback runs once when the walk
 * ends, except on the forced-update path, which hands it to the fragment.
 */
package com.lansalia.hafezproject.helper.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.lansalia.hafezproject.AppController;
import com.lansalia.hafezproject.BuildConfig;
import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.fragment.UpdaterFragment;
import com.lansalia.hafezproject.model.NotificationModel;
import com.lansalia.hafezproject.request.RequestManager;

import ir.acharkit.android.util.Cache;
import ir.acharkit.android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class NotificationUtil {

    private static final String TAG = "NotificationUtil";
    private static final String API_NOTIFICATION_URL = "https://poems.example/api/v1/notification";

    /**
     * Missing keys give defaults: optString gives an empty string and optJSONObject gives null, so
     * a model without "data" has a null getData(), and olderThan and newerThan fall back to 0.
     * currentVersion comes from the running build, not from the feed.
     */
    public static NotificationModel updateOrCreate(JSONObject json) {
        NotificationModel notificationModel = new NotificationModel();

        notificationModel.setType(json.optString("type"));
        notificationModel.setTitle(json.optString("title"));
        notificationModel.setDescription(json.optString("description"));

        notificationModel.setData(json.optJSONObject("data"));

        notificationModel.setOlderThan(json.optInt("olderThan", 0));
        notificationModel.setNewerThan(json.optInt("newerThan", 0));
        notificationModel.setCurrentVersion(BuildConfig.VERSION_CODE);

        return notificationModel;
    }

    /**
     * The feed kept by RequestManager.requestUpdateApp at an earlier start, as models for
     * onNotification; empty when nothing (or nothing readable) is kept.
     */
    public static List<NotificationModel> getCachedNotifications() {
        List<NotificationModel> notificationModels = new ArrayList<>();
        String response = Cache.get(AppController.UPDATE_RESPONSE, "");
        if (response == null || response.isEmpty())
            return notificationModels;
        try {
            JSONArray jsonArray = new JSONArray(response);
            // Entries that are not objects are skipped instead of failing the whole feed.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.optJSONObject(i);
                if (item != null)
                    notificationModels.add(updateOrCreate(item));
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
        return notificationModels;
    }

    public static void updateApp(
            final Context context
    ) {
        // Only starts the request; what it stores is read back through getCachedNotifications.
        RequestManager.requestUpdateApp(context, API_NOTIFICATION_URL);
    }

    public static void onNotification(
            final Activity context,
            @Nullable
            List<NotificationModel> notificationModels,
            Runnable callback
    ) {
        // A null list acts like an empty one, and the callback still runs.
        if (notificationModels != null) {
            for (NotificationModel notificationModel : notificationModels) {

                if (!notificationModel.isSameVersion()) {
                    // Removes the whole stored feed, not just this entry, while the loop carries
                    // on with the models already parsed.
                    Cache.remove(AppController.UPDATE_RESPONSE);
                    continue;
                }

                // A missing type is an empty string and matches neither branch, so that model is
                // passed over.
                if (notificationModel.getType().equals("intent-view")) {
                    try {
                        // A missing data object or url fails here and is only logged; the walk
                        // still ends with the callback.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(notificationModel.getData().optString("url"))));
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }

                    callback.run();
                    return;
                }

                if (notificationModel.getType().equals("update")) {

                    if (notificationModel.getData().optBoolean("force")) {
                        // On the forced path the fragment receives the callback and must run it,
                        // since this method returns without calling it.
                        UpdaterFragment updaterFragment = new UpdaterFragment();
                        updaterFragment.setNotificationModel(notificationModel);
                        updaterFragment.setCallback(callback);
                        ((MainActivity) context).presentFragment(updaterFragment, false);
                        return;
                    }

                    NotificationHelper
                            .init(context.getApplicationContext())
                            .update(notificationModel);
                    callback.run();
                    return;
                }
            }
        }
        callback.run();
    }

}
