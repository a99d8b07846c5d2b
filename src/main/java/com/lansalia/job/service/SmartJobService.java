package com.lansalia.job.service;

import android.app.Service;
import android.content.Intent;

import com.lansalia.job.JobManager;
import com.lansalia.job.JobScheduledCallback;

public abstract class SmartJobService extends Service implements JobScheduledCallback {

    private static final String TAG = SmartJobService.class.getName();
    private static final String ALARM_JOB_ID_KEY = "ALARM_JOB_ID_KEY";


    private JobManager jobManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null && intent.getExtras() != null) {

            // A missing extra gives -1, which no stored job has since ids must exceed zero, so the
            // callback gets null.
            Integer jobId = intent.getExtras().getInt(ALARM_JOB_ID_KEY, -1);

            if (jobManager != null)
                onJobFinish(getApplicationContext(), jobManager.getJob(jobId));
        }
        // A sticky restart may deliver a null intent, which skips the callback.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        jobManager = JobManager.getInstance(getApplicationContext());
    }
}
