/*
 * Checks that opening search from home reaches the Google Analytics tracker and the two log-based
 * reporting paths, and that the poem share dialog logs an event. logged scans Robolectric's
 * captured log lines under one tag. The test clears FIRST_LAUNCH first so the activity opens on
 * home, where searchbtn lives.
 */
package com.lansalia.hafezproject.helper.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.Tracker;
import com.lansalia.hafezproject.AppController;
import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;

import ir.acharkit.android.util.Cache;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Hits go to the Google Analytics 8.4.0 tracker; Firebase and Amaroid are stand-ins that log.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * Every part must appear in one and the same log line; parts spread over different lines do
     * not match, and with no parts any line under the tag counts.
     */
    private static boolean logged(String tag, String... parts) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> {
            for (String part : parts) {
                if (!log.msg.contains(part)) {
                    return false;
                }
            }
            return true;
        });
    }

    @Test
    public void openingSearchFromHomeRecordsTheTapAndTheScreen() {
        Cache.put(AppController.FIRST_LAUNCH, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.searchbtn).performClick();
        // Two seconds of looper time lets delayed posts run, including the switch to the search
        // fragment and the hits sent from it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // the Google Analytics tracker is built from R.xml.app_tracker and holds the screen sent
        Tracker tracker = Analytics.getInstance().getDefaultTracker();
        assertEquals("UA-00000000-0", tracker.get("&tid"));
        assertEquals("SearchFragment", tracker.get("&cd"));
        assertTrue(logged("FirebaseAnalytics", "click_home_Search_ on "));
        assertTrue(logged("Amaroid", "page view: SearchFragment"));
        // The app is expected to have replaced the default uncaught-exception handler with the
        // tracker's ExceptionReporter.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter);

        // Back returns to home, so the buttons tapped next are in the view tree again.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The taps run in this order, each followed by two seconds of looper time. The share
        // dialog they lead to is then read through the latest dialog shown.
        for (int id : new int[]{R.id.falhafezbtn, R.id.dailyhf, R.id.fhssharebtn}) {
            main.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.share_poem_dialog).performClick();
        assertTrue(logged("Amaroid", "event: select share poem dialog, select share poem dialog, null, 0"));
    }
}
