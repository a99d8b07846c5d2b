package com.lansalia.hafezproject.helper.analytics;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.google.android.gms.analytics.ExceptionReporter;
import com.lansalia.hafezproject.AppController;
import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;

import ir.acharkit.android.util.Cache;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Hits reach Google Analytics 8.4.0 (read from its debug log of the hits it takes); Firebase and
 * Amaroid are stand-ins that log.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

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
    public void openingSearchFromHomeRecordsTheTapAndTheScreen() throws InterruptedException {
        ShadowLog.setLoggable("GAv4", Log.DEBUG);
        Cache.put(AppController.FIRST_LAUNCH, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.searchbtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        String[] screen = {"Hit delivery requested", "cd=SearchFragment", "t=screenview", "tid=UA-00000000-0"};
        String[] tap = {"Hit delivery requested", "ea=click home Search ,", "ec=event,", "el=click home Search ,", "t=event"};
        for (int i = 0; i < 100 && !(logged("GAv4", screen) && logged("GAv4", tap)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(logged("GAv4", screen));
        assertTrue(logged("GAv4", tap));
        assertTrue(logged("FirebaseAnalytics", "click_home_Search_ on "));
        assertTrue(logged("Amaroid", "page view: SearchFragment"));
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter);
    }
}
