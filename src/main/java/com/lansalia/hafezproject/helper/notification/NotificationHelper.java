/*
 * Posts and clears the app's status-bar notifications. There are two kinds: a poem reminder whose
 * title and text come from Query.getPoem, and an app-update notice that carries its
 * NotificationModel. Each kind has its own channel and opens MainActivity through a PendingIntent
 * whose action marks which one was tapped. reminder is static and uses the Context passed in,
 * while update, cancel and cancelAll use the Context the singleton got from init. Each post calls
 * createChannel first, and the fixed ids 101 and 102 make a new post of the same kind replace the
 * one shown.
 */
package com.lansalia.hafezproject.helper.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.helper.Query;
import com.lansalia.hafezproject.helper.analytics.Analytics;
import com.lansalia.hafezproject.model.ListModel;
import com.lansalia.hafezproject.model.NotificationModel;

import java.util.ArrayList;

public class NotificationHelper {

    public static final int updateNotificationId = 101;
    public static final String ACTION_APP_UPDATE = "ACTION_APP_UPDATE";
    private final Context context;

    /**
     * Set by the first init; that call's Context is kept here, and later calls return the same
     * instance and ignore their Context.
     */
    private static NotificationHelper instance;
    public static final String ACTION_APP_REMINDER = "ACTION_APP_REMINDER";
    public static final int reminderNotificationId = 102;


    /**
     * Public, so a helper can also be made directly; such an instance keeps its own Context and
     * does not become the singleton.
     */
    public NotificationHelper(Context context) {
        this.context = context;

    }

    /**
     * The one caller shown passes getApplicationContext(), which the singleton then holds.
     */
    public static NotificationHelper init(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public static void reminder(Context context, int poemNumber) {
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra("fromAdvanceNotification", true)
                .setAction(ACTION_APP_REMINDER)
                .addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 with FLAG_UPDATE_CURRENT: a PendingIntent matching this action and
        // component is reused with its extras replaced. The reminder and update actions differ, so
        // their intents never overwrite each other.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Item 0 supplies the title and item 1 the text, so at least two items are expected.
        ArrayList<ListModel> poem = Query.getPoem(poemNumber);
        // This channel id must match the id given to createChannel below, or the post is dropped
        // on Android O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "OMEN_NOTIFICATION")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(poem.get(0).getTitle())
                .setContentText(poem.get(1).getTitle())
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                .setContentIntent(pendingIntent);

        // Logged when the reminder is posted; a tap reaches MainActivity through the PendingIntent
        // instead.
        Analytics.event("event", "open poem notification", "open poem notification");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        createChannel(context, "OMEN_NOTIFICATION", R.string.notification_channel_omen);
        notificationManager.notify(reminderNotificationId, builder.build());
    }

    /**
     * From Android O a notification on a channel that does not exist is dropped, so the channel
     * is made (or left as it is) before each post.
     */
    public static void createChannel(Context context, String channelId, int nameRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(nameRes), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    private Context getContext() {
        return context;
    }

    public void update(NotificationModel notificationModel) {
        // The whole model travels as an extra, so NotificationModel has to be Parcelable or
        // Serializable for putExtra to accept it.
        Intent intent = new Intent(getContext(), MainActivity.class)
                .setAction(ACTION_APP_UPDATE)
                .addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("notificationModel", notificationModel);
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), "UPDATE_NOTIFICATION")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getContext().getString(R.string.notification_update_title))
                .setContentText(getContext().getString(R.string.notification_update_description))
                .setAutoCancel(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setCategory(NotificationCompat.CATEGORY_ALARM)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        createChannel(getContext(), "UPDATE_NOTIFICATION", R.string.notification_channel_update);
        notificationManager.notify(updateNotificationId, builder.build());
    }

    /**
     * Expects updateNotificationId or reminderNotificationId; only this app's untagged
     * notification with that id is removed.
     */
    public void cancel(int notificationId) {
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    /**
     * Removes every notification this app has posted, of both kinds.
     */
    public void cancelAll() {
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
