/*
 * Receives each alarm broadcast from JobManager and forwards it to the app's job service. The
 * service class is named in the application meta-data. The receiver starts that service with the
 * alarm's extras, so the job id travels with it. From Android O on it uses startForegroundService,
 * and SmartJobService then calls startForeground. Any failure is logged and the broadcast is
 * dropped.
 */
package com.lansalia.job.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import ir.acharkit.android.util.Log;

public class JobReceiver extends BroadcastReceiver {

    private static final String KEY_NAME = "com.lansalia.job";
    private static final String TAG = JobReceiver.class.getName();
    /**
     * Must equal JobManager's key so the logged id is the one that was scheduled.
     */
    private static final String ALARM_JOB_ID_KEY = "ALARM_JOB_ID_KEY";

    /**
     * Reads the class name from meta-data on every broadcast and creates a throwaway instance.
     * Each checked lookup failure becomes a RuntimeException with a specific message, which
     * onReceive then catches and logs.
     */
    private static SmartJobService getListener(Context context) {
        SmartJobService listener = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = appInfo.metaData;
            // The application meta-data under "com.lansalia.job" must name a public SmartJobService
            // subclass with a public no-argument constructor.
            String className = bundle.getString(KEY_NAME);
            listener = (SmartJobService) Class.forName(className).newInstance();
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Job meta-data not found");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Listener is not public or lacks public constructor");
        } catch (InstantiationException e) {
            throw new RuntimeException("Could not create instance of listener");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Listener class not found");
        }
        return listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Every failure, including getListener's exceptions and a missing meta-data bundle, is
        // logged here.
        try {

            SmartJobService jobService = getListener(context);
            if (jobService == null)
                return;

            // The instance serves only to supply its class. Android creates the running service
            // itself.
            Intent serviceIntent = new Intent(context, jobService.getClass());
            // Copies the job id extra into the service intent, where SmartJobService reads it.
            serviceIntent.putExtras(intent.getExtras());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                context.startForegroundService(serviceIntent);
            else
                context.startService(serviceIntent);
            Log.d(TAG, "ID: "+intent.getExtras().getInt(ALARM_JOB_ID_KEY));
        } catch (Exception e) {
            Log.w(TAG, e);
        }

    }

}
