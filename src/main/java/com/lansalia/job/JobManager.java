/*
 * Schedules jobs as AlarmManager broadcasts and remembers them in memory by id. addJob cancels any
 * earlier alarm for the same id and then schedules a new one. The new alarm's PendingIntent
 * targets JobReceiver, uses the job id as its request code and carries the id in its extras. The
 * job is recorded in scheduledJobs only if scheduling succeeded. A single instance is shared, and
 * it keeps the Context given on the first getInstance call.
 */
package com.lansalia.job;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.lansalia.job.service.JobReceiver;

import ir.acharkit.android.util.Log;
import ir.acharkit.android.util.Util;

import java.util.Calendar;
import java.util.HashMap;

public class JobManager {

    private static final String TAG = JobManager.class.getName();
    /**
     * JobReceiver and SmartJobService read the id with the same literal key, so the three must
     * stay equal.
     */
    private static final String ALARM_JOB_ID_KEY = "ALARM_JOB_ID_KEY";
    private Context context;
    private HashMap<Integer, Job> scheduledJobs;
    /**
     * The in-memory map lives only as long as this process. After a restart, getJob finds nothing
     * for alarms scheduled earlier.
     */
    private static JobManager jobManager;

    private JobManager(Context context) {
        this.context = context;
        scheduledJobs = new HashMap<>();
    }

    public static JobManager getInstance(Context context) {

        // Later calls with a different Context still get the instance built with the first one.
        if (jobManager == null)
            jobManager = new JobManager(context);

        return jobManager;
    }

    public Job getJob(int jobId) {
        // Returns null for any id that was never added or has been removed.
        return scheduledJobs == null ? null : scheduledJobs.get(jobId);
    }

    public boolean contains(int id) {
        return scheduledJobs.containsKey(id);
    }

    public boolean contains(Job job) {
        return scheduledJobs.containsValue(job);
    }

    public void addJob(Job job) {

        if (job == null)
            return;

        // Ids must be positive. This keeps them apart from the -1 that SmartJobService uses when
        // the id extra is missing.
        if (job.getJobId() <= 0)
            throw new IllegalArgumentException("job id must be bigger than zero");

        boolean result = false;

        // Removing first cancels any alarm and entry under this id, so re-adding replaces rather
        // than stacks. If the new scheduling then fails, the id ends up with no alarm and no
        // entry.
        removeJob(job.getJobId());
        switch (job.getJobType()) {
            case JOB_TYPE_ALARM:
                result = addAlarmJob(job);
                break;
        }

        // Only a successfully scheduled job is stored, so getJob reflects alarms that were
        // actually set.
        if (result)
            scheduledJobs.put(job.getJobId(), job);
    }

    public void removeJob(int jobId) {
        removeAlarmJob(jobId);
        scheduledJobs.remove(jobId);
    }

    /**
     * Returns false when the job is null or not stored, or when its interval differs from the
     * stored one. It also returns false when power-saver mode is on and the types differ.
     * Exceptions are logged and count as invalid.
     */
    private boolean isJobValid(Job jobToCheck) {

        try {

            if ((jobToCheck == null) ||
                    (scheduledJobs.get(jobToCheck.getJobId()) == null) ||
                    (Util.checkIfPowerSaverModeEnabled(context) &&
                            scheduledJobs.get(jobToCheck.getJobId()).getJobType() != jobToCheck.getJobType()) ||
                    (scheduledJobs.get(jobToCheck.getJobId()).getIntervalMillis() != jobToCheck.getIntervalMillis())) {
                return false;
            }
        } catch (Exception e) {
            Log.w(TAG, e);
            return false;
        }

        // If all criteria are met, then the job to check is valid
        return true;
    }

    private int getAlarmType(Job job) {
        return (job.isWakeup() ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC);
    }

    private boolean addAlarmJob(Job job) {

        if (job == null)
            throw new NullPointerException("Job is null");

        if (job.getJobId() <= 0)
            throw new IllegalArgumentException("job id must be bigger than zero");

        try {

            int alarmType = getAlarmType(job);

            Bundle bundleExtra = new Bundle();
            bundleExtra.putInt(ALARM_JOB_ID_KEY, job.getJobId());
            Intent intent = new Intent(context, JobReceiver.class);
            intent.putExtras(bundleExtra);
            // Using the job id as the request code gives each id its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces the extras of an existing one.
            PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, job.getJobId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar calendar = Calendar.getInstance();
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            if (job.isRepeating()) {
                // repeat from now on with the job interval
                alarmManager.setRepeating(alarmType, calendar.getTimeInMillis(), job.getIntervalMillis(), alarmPendingIntent);
            } else {

                // A one-shot job fires the interval after now, for example now plus 30000 ms for a
                // 30-second interval.
                long triggerTime = calendar.getTimeInMillis() + job.getIntervalMillis();

                // From M on the alarm is exact and may fire in Doze. From KitKat it is exact.
                // Before that, plain set is used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(alarmType, triggerTime, alarmPendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(alarmType, triggerTime, alarmPendingIntent);
                } else {
                    alarmManager.set(alarmType, triggerTime, alarmPendingIntent);
                }
            }

            return true;
        } catch (Exception e) {
            Log.w(TAG, e);
            return false;
        }

    }

    private void removeAlarmJob(int jobId) {

        try {
            Intent intentAlarm = new Intent(context, JobReceiver.class);
            // Intent matching ignores extras, so the same component and request code find the
            // PendingIntent that addAlarmJob created. Flags 0 create a new one if none exists, and
            // cancelling that is harmless.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, jobId, intentAlarm, 0);

            if (pendingIntent != null) {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
            }

        } catch (Exception ex) {
            Log.w(TAG, ex);
        }
    }


}
