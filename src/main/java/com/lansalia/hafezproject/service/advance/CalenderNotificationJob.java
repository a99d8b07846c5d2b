package com.lansalia.hafezproject.service.advance;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.lansalia.hafezproject.helper.Query;
import com.lansalia.hafezproject.helper.notification.NotificationHelper;
import com.lansalia.hafezproject.model.ListModel;

import ir.acharkit.android.util.Cache;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * The advance poem reminder: once a day it picks a poem, keeps its number under
 * REMINDER_POEM_NUMBER and posts it as the reminder notification, whose tap opens MainActivity
 * with ACTION_APP_REMINDER.
 */
public class CalenderNotificationJob extends Job {

    public static final String TAG = "CALENDER_NOTIFICATION_JOB";
    public static final String REMINDER_POEM_NUMBER = "REMINDER_POEM_NUMBER";

    @Override
    protected Result onRunJob(Params params) {
        ArrayList<ListModel> poems = Query.listPoem();
        if (poems.isEmpty())
            return Result.SUCCESS;
        int poemNumber = poems.get(new Random().nextInt(poems.size())).getId();
        Cache.put(REMINDER_POEM_NUMBER, poemNumber);
        NotificationHelper.reminder(getContext(), poemNumber);
        return Result.SUCCESS;
    }

    /**
     * Called at every start; a daily request already pending is kept, so its period is not reset.
     */
    public static void scheduleJob() {
        if (!JobManager.instance().getAllJobRequestsForTag(TAG).isEmpty())
            return;
        new JobRequest.Builder(TAG)
                .setPeriodic(TimeUnit.DAYS.toMillis(1), TimeUnit.HOURS.toMillis(2))
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }
}
