/*
 * Abstract base that an app extends to run work when a job's alarm fires. JobReceiver starts it.
 * onCreate first obtains the shared JobManager. onStartCommand then goes to the foreground on O
 * and later, looks up the Job by the id extra, calls the subclass's onJobFinish, and leaves the
 * foreground again. The subclass supplies only onJobFinish.
 */
package com.lansalia.job.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;

import com.lansalia.job.JobManager;
import com.lansalia.job.JobScheduledCallback;

public abstract class SmartJobService extends Service implements JobScheduledCallback {

    private static final String TAG = SmartJobService.class.getName();
    private static final String ALARM_JOB_ID_KEY = "ALARM_JOB_ID_KEY";
    private static final String JOB_CHANNEL_ID = "JOB_NOTIFICATION";
    /**
     * The same notification id is reused for every job, so concurrent starts share one
     * notification.
     */
    private static final int JOB_NOTIFICATION_ID = 103;


    private JobManager jobManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.getExtras() != null) {

            // JobReceiver starts this with startForegroundService from O on, so it must go to the
            // foreground while the job runs.
            startJobForeground();

            // -1 is returned when the key is absent. getJob returns null for it and for any id
            // missing from this process's map, so onJobFinish must handle a null job.
            int jobId = intent.getExtras().getInt(ALARM_JOB_ID_KEY, -1);

            // onCreate runs before onStartCommand, so jobManager is normally set by now.
            if (jobManager != null)
                onJobFinish(getApplicationContext(), jobManager.getJob(jobId));
            // onJobFinish has returned by this point, so the notification goes away right after
            // the callback's synchronous work.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                stopForeground(true);
        }
        // START_STICKY lets the system restart the service with a null intent. The null check
        // above skips that case.
        return START_STICKY;
    }

    private void startJobForeground() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creating a channel that already exists adds no second channel, so doing this on every
        // start is harmless.
        notificationManager.createNotificationChannel(new NotificationChannel(JOB_CHANNEL_ID, "Jobs", NotificationManager.IMPORTANCE_MIN));
        startForeground(JOB_NOTIFICATION_ID, new Notification.Builder(this, JOB_CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_sync)
                .build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        jobManager = JobManager.getInstance(getApplicationContext());
    }
}
