/*
 * Exercises update notices served by a local PoetryServer. One start fetches the list and stores
 * it in Cache under UPDATE_RESPONSE, and the next start acts on it, either by posting a
 * notification or by opening UpdaterFragment. setUp points RequestManager at the server through a
 * system property and resets NotificationHelper's static instance by reflection. It also marks the
 * intro as seen. tearDown clears the property and stops the server so no test reaches another
 * test's server.
 */
package com.lansalia.hafezproject.helper.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lansalia.hafezproject.AppController;
import com.lansalia.hafezproject.BuildConfig;
import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.MainActionFragment;
import com.lansalia.hafezproject.fragment.UpdaterFragment;
import com.lansalia.hafezproject.request.RequestManager;
import com.lansalia.server.PoetryServer;

import java.lang.reflect.Field;

import ir.acharkit.android.util.Cache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Update notices: fetched at one start, acted on at the next.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateNoticeTest {

    private static final String STORE = "https://store.example/hafez";
    private PoetryServer server;

    @Before
    public void setUp() throws Exception {
        server = new PoetryServer().start();
        System.setProperty(RequestManager.SERVER_URL_PROPERTY, server.getBaseUrl());
        // Resetting the private static instance to null keeps a helper made in an earlier test
        // from carrying its state into this one.
        Field helper = NotificationHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        // Without this the first start would show the intro instead of the home screen the
        // assertions expect.
        Cache.put(AppController.FIRST_LAUNCH, false);
    }

    @After
    public void tearDown() {
        System.clearProperty(RequestManager.SERVER_URL_PROPERTY);
        server.stop();
    }

    private static MainActivity start(Intent intent) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A start that fetches the notices and keeps them; returns the next start. */
    private static MainActivity startTwice() throws InterruptedException {
        start(null);
        // The fetch completes asynchronously, so this polls up to 500 times at 10 ms, about five
        // seconds, idling the looper each round so its callbacks can store the response. If
        // nothing arrives, the loop ends quietly and the second start sees no notices.
        for (int i = 0; i < 500 && Cache.get(AppController.UPDATE_RESPONSE, "").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This second start is the one that reads the stored notices and acts on them.
        return start(null);
    }

    private static Notification updateNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when no update notification was posted, which the forced-notice test relies
        // on.
        return shadowOf(manager).getNotification(NotificationHelper.updateNotificationId);
    }

    private static View view(MainActivity activity, int id) {
        return activity.getCurrentFragment().getView().findViewById(id);
    }

    @Test
    public void plainNoticeIsPostedAndItsTapOpensTheUpdateScreen() throws Exception {
        server.addNotification("update", "نسخه تازه", "بهتر شد", false, STORE, 0, 0);
        MainActivity second = startTwice();
        assertTrue(second.getCurrentFragment() instanceof MainActionFragment);

        // Restarts the activity with the intent the notification would fire, as if the user had
        // tapped it.
        MainActivity opened = start(shadowOf(updateNotification().contentIntent).getSavedIntent());
        assertTrue(opened.getCurrentFragment() instanceof UpdaterFragment);
        assertEquals("نسخه تازه", ((TextView) view(opened, R.id.updater_title)).getText().toString());
        // The update button must open the notice's store link as an ACTION_VIEW intent.
        view(opened, R.id.updater_update).performClick();
        Intent store = shadowOf(opened).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE, store.getDataString());

        // Later dismisses the update screen and returns to home.
        view(opened, R.id.updater_later).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(opened.getCurrentFragment() instanceof MainActionFragment);
    }

    @Test
    public void theFirstNoticeForThisVersionActsAndAForcedOneBlocksTheStart() throws Exception {
        int version = BuildConfig.VERSION_CODE;
        // Of the four notices, only the third is forced, and the assertions below show it is the
        // one acted on for this version code.
        server.addNotification("update", "", "", false, STORE, 0, version);
        server.addNotification("update", "", "", false, STORE, version, 0);
        server.addNotification("update", "", "", true, STORE, version + 1, version - 1);
        server.addNotification("update", "", "", false, STORE, 0, 0);
        MainActivity second = startTwice();

        assertTrue(second.getCurrentFragment() instanceof UpdaterFragment);
        // The forced notice hides the later button, so the user cannot get past the update screen,
        // and no notification is posted.
        assertEquals(View.GONE, view(second, R.id.updater_later).getVisibility());
        assertNull(updateNotification());
    }
}
