/*
 * Handles a tap on the daily reminder. It cancels the notification whose id arrives in the "page"
 * extra, opens MainActivity in a new task, logs an analytics event and caches a random number from
 * 1 to 495 under AppController.POEM_NUMBER. OldSendNotify builds the pending intent that starts
 * this service with that extra.
 */
package com.lansalia.hafezproject.service.daily;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lansalia.hafezproject.AppController;
import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.helper.analytics.Analytics;

import ir.acharkit.android.util.Cache;

import java.util.ArrayList;
import java.util.Random;

/**
 * A simple {@link Service} subclass.
 */
public class OldAlarmSendNotification extends Service
{
    public static ArrayList<Integer> list = new ArrayList<>();

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        int page = intent.getExtras().getInt("page");
        // OldSendNotify puts its notification id, 321, in "page", so this removes that same
        // notification.
        notificationManager.cancel(page);
        for (int i = 1; i <= 497 - 2; i++)
            list.add(i);
        Intent notificationIntent = new Intent(this.getApplicationContext(), MainActivity.class);
        Random random = new Random();
        // A service has no activity task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(notificationIntent);
        Analytics.event("event", "open notification", "open notification");
        Cache.put(AppController.POEM_NUMBER, list.get(random.nextInt(list.size())));
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
