/*
 * Tests the AlarmManager-based daily reminder. The schedule is stored in AppController.alarmPer
 * under sp1 to sp4 (mode, day, hour, half-hour index), and OldReceiver.AlarmSet turns it into one
 * repeating alarm. Firing that alarm starts OldSendNotify, which posts notification 321. Tapping
 * it starts OldAlarmSendNotification, which clears the notification, caches a poem number and
 * opens MainActivity on that poem. Other tests check each mode's trigger arithmetic and re-arming
 * after boot, with the default time zone forced to UTC for each test and restored afterwards.
 */
package com.lansalia.hafezproject.service.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lansalia.hafezproject.AppController;
import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.PoemTest;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.tab.PoemFragment;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import ir.acharkit.android.util.Cache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * The daily reminder: stored schedule, alarm, notification, and the poem its tap opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest {

    /**
     * 86,400,000 ms; the weekly and 30-day periods below are multiples of it.
     */
    private static final long DAY = AlarmManager.INTERVAL_DAY;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the instance is built, before setUp switches to UTC, so tearDown restores the
     * zone the run started with.
     */
    private final TimeZone zone = TimeZone.getDefault();

    /** Whole days then stay whole days: no daylight-saving shift inside a test. */
    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * minuteIndex counts half hours: 0 means :00 and 1 means :30. commit writes synchronously, so
     * AlarmSet reads the new values right away.
     */
    private static void store(int mode, int day, int hour, int minuteIndex) {
        AppController.alarmPer.edit().putInt("sp1", mode).putInt("sp2", day)
                .putInt("sp3", hour).putInt("sp4", minuteIndex).commit();
    }

    /**
     * Fields are read in the default zone, which is UTC during each test.
     */
    private static Calendar at(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /** Fires the armed alarm, posts its reminder and taps it: the screen the tap opens. */
    private MainActivity fireAndTap() {
        // Clears earlier starts, so the next started service is the one this alarm launches.
        shadowOf(app).clearStartedServices();
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        Intent post = shadowOf(app).getNextStartedService();
        assertEquals(OldSendNotify.class.getName(), post.getComponent().getClassName());
        // Flags 0 and start id 1 deliver the alarm's intent as the system would.
        Robolectric.buildService(OldSendNotify.class, post).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(321);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildService(OldAlarmSendNotification.class, tap).create().startCommand(0, 1);
        // The tap handler must cancel the reminder it answers.
        assertNull(shadowOf(manager).getNotification(321));

        int poem = Cache.get(AppController.POEM_NUMBER, 0);
        // Poem numbers are kept in the 1 to 495 range.
        assertTrue(poem >= 1 && poem <= 495);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(opened.getCurrentFragment() instanceof PoemFragment);
        assertEquals("غزل شماره " + poem, ((TextView) opened.getCurrentFragment().getView()
                .findViewById(R.id.title_toolbar)).getText().toString());
        // The opened screen resets the cached number to 0.
        assertEquals(0, Cache.get(AppController.POEM_NUMBER, 0));
        return opened;
    }

    @Test
    public void alarmPostsTheReminderAndItsTapOpensAPoem() {
        Cache.put(AppController.FIRST_LAUNCH, false);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Daily mode, hour 7, index 1: the alarm is expected at 7:30.
        store(0, 0, 7, 1);
        OldReceiver.AlarmSet(AppController.applicationContext);

        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        Calendar trigger = at(alarm.triggerAtTime);
        assertEquals(7, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, trigger.get(Calendar.MINUTE));
        // If 7:30 has already passed today, the trigger must move to tomorrow rather than fire at
        // once.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertEquals(DAY, alarm.interval);

        // The alarm stays scheduled after firing, so each of the three rounds fires it again and
        // must yield a full five-row poem with no empty line.
        for (int tap = 0; tap < 3; tap++) {
            List<String> shown = PoemTest.rows(fireAndTap(), R.id.poem_list, R.id.poem_text_item);
            assertEquals(5, shown.size());
            assertFalse(shown.contains(""));
        }
    }

    private void assertArmed(int mode, int day, int hour, int minute) {
        // Period by mode: 0 daily, 1 weekly, 2 thirty days; a mode outside 0 to 2 throws
        // ArrayIndexOutOfBoundsException here.
        long period = new long[]{DAY, 7 * DAY, 30 * DAY}[mode];
        // Label carried in every assertion message, e.g. "1/3/9:0", to name the failing case.
        String slot = mode + "/" + day + "/" + hour + ":" + minute;
        store(mode, day, hour, minute);
        // The trigger may be up to a minute before this instant and at most one period after it.
        // Monthly mode allows 31 days, because the next chosen day of the month can be more than
        // 30 days away.
        long now = System.currentTimeMillis();
        OldReceiver.AlarmSet(AppController.applicationContext);
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        Calendar trigger = at(alarm.triggerAtTime);
        assertEquals(slot, period, alarm.interval);
        assertTrue(slot, alarm.triggerAtTime >= now - 60000
                && alarm.triggerAtTime <= now + (mode == 2 ? 31 * DAY : period));
        assertEquals(slot, hour, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(slot, minute * 30, trigger.get(Calendar.MINUTE));
        if (mode == 1)
            assertEquals(slot, day == 0 ? Calendar.SATURDAY : day, trigger.get(Calendar.DAY_OF_WEEK));
        if (mode == 2)
            assertEquals(slot, day + 1, trigger.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * One case a branch: a time later or already past today, Saturday, today's weekday with its
     * time past (Saturday on a Saturday), a day of the month before, on or after today.
     */
    @Test
    public void eachModeFallsOnTheChosenDayAndTime() {
        Calendar now = Calendar.getInstance();
        // Both wrap past midnight: at 23h, later is 0 and past is 22.
        int later = (now.get(Calendar.HOUR_OF_DAY) + 1) % 24, past = (now.get(Calendar.HOUR_OF_DAY) + 23) % 24;
        // Zero-based like the stored day, so on the 15th today is 14.
        int today = now.get(Calendar.DAY_OF_MONTH) - 1;
        assertArmed(0, 0, later, 0);
        assertArmed(0, 0, past, 1);
        assertArmed(1, 0, later, 0);
        // DAY_OF_WEEK % 7 turns Saturday (7) into 0 and leaves the other weekdays as they are.
        // With an hour already past, this slot has to fall a week ahead.
        assertArmed(1, now.get(Calendar.DAY_OF_WEEK) % 7, past, 1);
        // Clamping keeps the stored day between 0 and 27, i.e. the 1st to the 28th, a date every
        // month has.
        assertArmed(2, Math.max(today - 1, 0), later, 0);
        assertArmed(2, Math.min(today, 27), later, 1);
        assertArmed(2, Math.min(today, 27), past, 0);
        assertArmed(2, Math.min(today + 1, 27), past, 1);
        // Each AlarmSet replaces the previous alarm, so eight arming calls leave one.
        assertEquals(1, alarms().getScheduledAlarms().size());
    }

    @Test
    public void bootReArmsTheStoredSchedule() {
        store(1, 3, 9, 0);
        // Idling delivers the boot broadcast to its receiver.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The same PendingIntent object AppController holds, so a later cancel or re-arm matches
        // this alarm.
        assertSame(AppController.pendingIntent, alarm.operation);
        Calendar trigger = at(alarm.triggerAtTime);
        assertEquals(Calendar.TUESDAY, trigger.get(Calendar.DAY_OF_WEEK));
        assertEquals(9, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(7 * DAY, alarm.interval);
    }
}
