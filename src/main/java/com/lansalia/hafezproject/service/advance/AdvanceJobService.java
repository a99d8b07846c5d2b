package com.lansalia.hafezproject.service.advance;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lansalia.job.Job;
import com.lansalia.job.JobManager;
import com.lansalia.job.service.SmartJobService;

/**
 * The app's com.lansalia.job service (named by the "com.lansalia.job" meta-data). Started plainly
 * by AppController, it sets the daily ADVANCE_JOB alarm; each time that alarm fires it makes sure
 * the advance poem reminder (CalenderNotificationJob) is still scheduled.
 */
public class AdvanceJobService extends SmartJobService {

    public static final int ADVANCE_JOB_ID = 1;
    public static final String ADVANCE_JOB_TAG = "ADVANCE_JOB";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getExtras() == null) {
            scheduleAdvanceJob(getApplicationContext());
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static void scheduleAdvanceJob(Context context) {
        JobManager jobManager = JobManager.getInstance(context);
        if (jobManager.contains(ADVANCE_JOB_ID))
            return;
        jobManager.addJob(new Job.Builder(ADVANCE_JOB_ID, ADVANCE_JOB_TAG, Job.Type.JOB_TYPE_ALARM)
                .setRepeating(true, AlarmManager.INTERVAL_DAY)
                .create());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onJobFinish(Context context, Job job) {
        CalenderNotificationJob.scheduleJob();
        stopSelf();
    }
}
