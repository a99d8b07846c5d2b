/*
 * Tests the app's own JobManager, which schedules alarm-type jobs as AlarmManager alarms aimed at
 * JobReceiver. The first test follows startup: AdvanceJobService registers ADVANCE_JOB_ID as a
 * daily alarm. Firing that alarm starts the service again with the job id extra, and the service
 * then runs in the foreground, schedules the android-job reminder again and stops itself. The
 * second test checks that one id holds one alarm, that a later add replaces it, and that removal
 * cancels it. setUp clears the static singleton, so each test gets a fresh manager.
 */
package com.lansalia.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lansalia.hafezproject.service.advance.AdvanceJobService;
import com.lansalia.hafezproject.service.advance.CalenderNotificationJob;
import com.lansalia.job.service.JobReceiver;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * The alarm jobs: the app's daily ADVANCE_JOB through alarm, receiver and service; the rules.
 */
@RunWith(RobolectricTestRunner.class)
public class JobManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Nulls the static jobManager field through reflection, so getInstance builds a new
        // manager instead of keeping jobs from an earlier test.
        Field manager = JobManager.class.getDeclaredField("jobManager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    private ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Keeps only alarms whose PendingIntent targets JobReceiver, leaving out other alarms the app
     * sets, such as the daily reminder.
     */
    private List<ScheduledAlarm> jobAlarms() {
        List<ScheduledAlarm> alarms = new ArrayList<>();
        for (ScheduledAlarm alarm : alarmManager().getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(JobReceiver.class.getName()))
                alarms.add(alarm);
        return alarms;
    }

    @Test
    public void advanceJobAlarmRunsItsServiceWhichReschedulesTheReminder() {
        // Application startup has already started AdvanceJobService; running its command registers
        // the advance job.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AdvanceJobService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(AdvanceJobService.class, started).create().startCommand(0, 1);

        assertTrue(JobManager.getInstance(app).contains(AdvanceJobService.ADVANCE_JOB_ID));
        List<ScheduledAlarm> alarms = jobAlarms();
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).interval);

        // Removing the reminder requests first means the count of one at the end shows the service
        // scheduled the reminder itself.
        com.evernote.android.job.JobManager.instance().cancelAllForTag(CalenderNotificationJob.TAG);
        shadowOf(app).clearStartedServices();
        alarmManager().fireAlarm(alarms.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent due = shadowOf(app).getNextStartedService();
        assertEquals(AdvanceJobService.class.getName(), due.getComponent().getClassName());
        // The -1 default makes a missing extra fail instead of matching.
        assertEquals(AdvanceJobService.ADVANCE_JOB_ID, due.getIntExtra("ALARM_JOB_ID_KEY", -1));

        ServiceController<AdvanceJobService> service =
                Robolectric.buildService(AdvanceJobService.class, due).create().startCommand(0, 2);
        // The service goes to the foreground with a nonzero notification id, then leaves it and
        // stops itself once the work is done.
        assertTrue(shadowOf(service.get()).getLastForegroundNotificationId() != 0);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(1, com.evernote.android.job.JobManager.instance()
                .getAllJobRequestsForTag(CalenderNotificationJob.TAG).size());
    }

    @Test
    public void anIdHoldsOneAlarmUntilItsJobIsRemoved() {
        JobManager jobs = JobManager.getInstance(app);
        // Both jobs share id 5: a repeating one every 60,000 ms, then a one-shot 30,000 ms ahead.
        Job repeating = new Job.Builder(5, "A", Job.Type.JOB_TYPE_ALARM).setRepeating(true, 60000).create();
        jobs.addJob(repeating);
        Job once = new Job.Builder(5, "A", Job.Type.JOB_TYPE_ALARM).setTime(30000).create();
        // Bracketing addJob pins the trigger: with before = 1,000 the one-shot alarm must lie
        // between 31,000 and after + 30,000.
        long before = System.currentTimeMillis();
        jobs.addJob(once);
        long after = System.currentTimeMillis();

        List<ScheduledAlarm> alarms = jobAlarms();
        assertEquals(1, alarms.size());
        // Interval 0 shows the one-shot replaced the repeating alarm rather than being added
        // beside it.
        assertEquals(0, alarms.get(0).interval);
        assertTrue(alarms.get(0).triggerAtTime >= before + 30000 && alarms.get(0).triggerAtTime <= after + 30000);
        assertTrue(jobs.contains(once));
        // contains(Job) tells apart the two job objects that share an id.
        assertFalse(jobs.contains(repeating));

        jobs.removeJob(5);
        assertFalse(jobs.contains(5));
        assertTrue(jobAlarms().isEmpty());
    }
}
