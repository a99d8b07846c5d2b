/*
 * Runs the daily advance reminder end to end under Robolectric. It starts MainActivity as a
 * returning launch and checks that exactly one periodic android-job request, with a one-day
 * interval, exists under the CalenderNotificationJob tag. It then executes that request the way
 * the platform job service would and compares the posted notification's title with the poem's
 * first line, read straight from the SQLite file. Finally it replays the notification's tap intent
 * into a new MainActivity and expects the poem screen, with the cached reminder number back at 0.
 */
package com.lansalia.hafezproject.service.advance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import com.lansalia.hafezproject.AppController;
import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.tab.PoemFragment;
import com.lansalia.hafezproject.helper.notification.NotificationHelper;

import java.io.File;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import ir.acharkit.android.util.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The advance poem reminder: the daily android-job, its notification and the poem its tap opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvanceReminderTest {

    /**
     * Expected title taken from the database itself rather than from app code: the row with vorder
     * 1 for the given poem id, or null when no row matches (the title assertion would then require
     * a null title).
     */
    private static String firstHemistich(Context context, int poem) {
        File file = new File(context.getExternalFilesDir("db"), "hn.sqlite");
        // Try-with-resources closes the cursor and then the database, even when the query throws.
        // The CAST makes the string-bound argument, such as "12", compare as an integer against
        // id.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT text FROM poem WHERE vorder = 1 AND id = CAST(? AS INTEGER)", new String[]{String.valueOf(poem)})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void dailyJobPostsAPoemWhoseTapOpensIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing FIRST_LAUNCH makes the activity start as a returning launch rather than a first
        // one.
        Cache.put(AppController.FIRST_LAUNCH, false);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs work that startup posted to the main looper before the job requests are read.
        shadowOf(Looper.getMainLooper()).idle();

        Set<JobRequest> requests = JobManager.instance().getAllJobRequestsForTag(CalenderNotificationJob.TAG);
        // Exactly one request: a second copy of the schedule, for example from scheduling on every
        // launch, would fail here.
        assertEquals(1, requests.size());
        JobRequest request = requests.iterator().next();
        assertTrue(request.isPeriodic());
        // One day is 86,400,000 ms.
        assertEquals(TimeUnit.DAYS.toMillis(1), request.getIntervalMs());

        // what the platform's job service does when the job is due
        PlatformJobService service = Robolectric.buildService(PlatformJobService.class).create().get();
        // Built for the request's job id, as the job service does when the job falls due.
        JobProxy.Common common = new JobProxy.Common(service, new JobCat(getClass()), request.getJobId());
        // executeJobRequest runs the job and returns its Result, so the job has finished, and its
        // notification is posted, by the next line.
        assertEquals(Job.Result.SUCCESS, common.executeJobRequest(common.getPendingRequest(true, true), null));

        // The job caches the poem it chose; 0 is the fallback when nothing was stored.
        int poem = Cache.get(CalenderNotificationJob.REMINDER_POEM_NUMBER, 0);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(NotificationHelper.reminderNotificationId);
        assertEquals(firstHemistich(app, poem), notification.extras.getString(Notification.EXTRA_TITLE));

        // The intent saved inside the PendingIntent lets the test replay the tap without the
        // system.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(opened.getCurrentFragment() instanceof PoemFragment);
        assertEquals("غزل شماره " + poem, ((TextView) opened.getCurrentFragment().getView()
                .findViewById(R.id.title_toolbar)).getText().toString());
        // Opening the poem consumes the cached number, so a later launch does not reopen it.
        assertEquals(0, Cache.get(CalenderNotificationJob.REMINDER_POEM_NUMBER, 0));
    }
}
