/*
 * Posts the daily reminder as notification 321, using a custom white layout with the app icon, a
 * title and a line of text. Tapping it sends a one-shot PendingIntent that starts
 * OldAlarmSendNotification with the same id in the "page" extra, and that service uses the id to
 * cancel the notification. On Android O and later the notification is moved onto the
 * "OMEN_NOTIFICATION" channel before it is posted.
 */
package com.lansalia.hafezproject.service.daily;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.helper.notification.NotificationHelper;

public class OldSendNotify extends Service
{

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {

        Intent notificationIntent = new Intent(this, OldAlarmSendNotification.class);
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);

        // One value serves as both the notify id and the "page" extra; if the two differ, the tap
        // no longer clears this notification.
        int notifyID = 321;
        notificationIntent.putExtra("page", notifyID);

        long when = System.currentTimeMillis();
        Notification notification = new Notification(R.mipmap.ic_launcher, "فال امروز", when);
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_layout);

        contentView.setImageViewResource(R.id.notification_image, R.mipmap.ic_launcher);
        contentView.setInt(R.id.notificationLayout, "setBackgroundColor", Color.parseColor("#FFFFFF"));
        contentView.setInt(R.id.notification_title, "setTextColor", Color.parseColor("#000000"));
        contentView.setInt(R.id.notification_text, "setTextColor", Color.parseColor("#444444"));
        contentView.setTextViewText(R.id.notification_title, "حافظانه");
        contentView.setTextViewText(R.id.notification_text, "فال امروزت رو ببین.");
        notification.contentView = contentView;
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent contentIntent = PendingIntent.getService(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        notification.contentIntent = contentIntent;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // From Android O a notification without a channel is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created first, so that recoverBuilder can set its id on the rebuilt
            // notification.
            NotificationHelper.createChannel(this, "OMEN_NOTIFICATION", R.string.notification_channel_omen);
            notification = Notification.Builder.recoverBuilder(this, notification).setChannelId("OMEN_NOTIFICATION").build();
        }
        notificationManager.notify(notifyID, notification);
        // START_NOT_STICKY means the system does not restart the service after killing it, since
        // each start finishes its work at once.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

}
