/*
 * Tests in-app messages against a local PoetryServer whose URL is passed through a system
 * property. Each test resets the Message singleton, starts MainActivity and polls with await until
 * the messages fetched from the server arrive. A message is shown at launch, after the intro or
 * after a delay. Accepting it opens the poem its title names or starts a purchase with request
 * code 1001, and views and clicks are reported back to the server.
 */
package com.lansalia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lansalia.hafezproject.AppController;
import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.MainActionFragment;
import com.lansalia.hafezproject.fragment.tab.PoemFragment;
import com.lansalia.hafezproject.request.RequestManager;
import com.lansalia.message.model.MessageActionModel;
import com.lansalia.message.model.MessageAfterActionModel;
import com.lansalia.server.PoetryServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import ir.acharkit.android.util.Cache;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * In-app messages: fetched per session, filtered by paid state, shown at once, after the intro or
 * later, with their actions and reports.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Message action and after-action codes, sent to the server as plain ints.
     */
    private static final int OPEN = MessageActionModel.OPEN_MESSAGE.getCode();
    private static final int TIMED = MessageActionModel.OPEN_MESSAGE_WITH_TIME.getCode();
    private static final int BEFORE_PAY = MessageAfterActionModel.OPEN_OMEN_BEFORE_PAY.getCode();
    private static final int AFTER_PAY = MessageAfterActionModel.OPEN_OMEN_AFTER_PAY.getCode();
    private PoetryServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server each test; RequestManager reads its base URL from the system property.
        server = new PoetryServer().start();
        System.setProperty(RequestManager.SERVER_URL_PROPERTY, server.getBaseUrl());
        // Clears the singleton, so messages and timers from an earlier test do not carry over.
        Field instance = Message.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        System.clearProperty(RequestManager.SERVER_URL_PROPERTY);
        server.stop();
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Fetching runs against a real local server off the main thread, so this polls up to 500
     * times, sleeping 10 ms and draining the main looper each time, about five seconds in all. The
     * final assertion fails if the condition never held.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private static Dialog awaitDialog() throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachLaunchShowsTheMessageOfItsSessionAndReportsIt() throws Exception {
        server.addMessage(7, 2, false, false, 0, "غزل 3", "فال تازه/امروز", "ببین", OPEN, BEFORE_PAY);
        // The first start is one launch. After FIRST_LAUNCH is cleared, the second launch asks for
        // session 2, and only then is the stored message expected.
        start();
        Cache.put(AppController.FIRST_LAUNCH, false);
        MainActivity second = start();

        Dialog dialog = awaitDialog();
        assertTrue(server.getRequests().contains("GET /api/v1/message?session=2"));
        // A slash in the stored message text is shown as a line break.
        assertEquals("فال تازه\nامروز", text(dialog, R.id.message));
        // Showing the dialog sends one report with view true and click false; accepting sends a
        // second with the flags reversed.
        await(() -> server.getReports().size() == 1);
        JSONObject seen = server.getReports().get(0);
        assertEquals(7, seen.getInt("id"));
        assertTrue(seen.getBoolean("view") && !seen.getBoolean("click"));

        click(dialog, R.id.accept);
        assertFalse(dialog.isShowing());
        assertTrue(second.getCurrentFragment() instanceof PoemFragment);
        // The accepted message's title names poem 3, so its poem screen opens with the matching
        // toolbar title.
        assertEquals("غزل شماره 3", ((TextView) second.getCurrentFragment().getView()
                .findViewById(R.id.title_toolbar)).getText().toString());
        await(() -> server.getReports().size() == 2);
        JSONObject accepted = server.getReports().get(1);
        assertTrue(accepted.getBoolean("click") && !accepted.getBoolean("view"));
    }

    @Test
    public void afterTheIntroAFreeUserGetsTheFreeMessageAndPaysForItsPoem() throws Exception {
        server.addMessage(1, 1, true, true, 0, "پیام ویژه", "ویژه", "بخر", 0, BEFORE_PAY);
        server.addMessage(2, 1, false, true, 0, "فال 5", "رایگان", "باشه", 0, AFTER_PAY);
        MainActivity activity = start();
        Message message = Message.getInstance(activity);
        // The message is kept for after the intro; no dialog may appear while the intro is still
        // on screen.
        await(message::hasAfterIntroMessage);
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) activity.findViewById(R.id.intro_phone_number)).setText("09121234567");
        activity.findViewById(R.id.enter_to_hafezname).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = awaitDialog();
        assertEquals("غزل 5", text(dialog, R.id.title));
        assertEquals("رایگان", text(dialog, R.id.message));
        // No purchase may start before the user accepts.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        click(dialog, R.id.accept);
        // Accepting starts the purchase with request code 1001, and the main action screen stays
        // in place beneath it.
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertTrue(activity.getCurrentFragment() instanceof MainActionFragment);
    }

    @Test
    public void aTimedMessageWaitsItsSecondsAndWithoutAPoemOffersThePurchase() throws Exception {
        server.addMessage(3, 1, false, false, 30, "پیشنهاد", "اشتراک", "خرید", TIMED, BEFORE_PAY);
        Cache.put(AppController.FIRST_LAUNCH, false);
        MainActivity activity = start();
        Message message = Message.getInstance(activity);
        await(() -> message.hasMessageAction(MessageActionModel.OPEN_MESSAGE_WITH_TIME));

        // Advances fake looper time to 29 seconds: the 30-second message must not show yet, and
        // one more second must show it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog dialog = awaitDialog();
        assertEquals("پیشنهاد", text(dialog, R.id.title));

        click(dialog, R.id.accept);
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aMessageDueAfterARotationOpensItsPoemOnTheNewScreen() throws Exception {
        server.addMessage(4, 1, false, false, 30, "غزل 3", "امروز", "ببین", TIMED, BEFORE_PAY);
        Cache.put(AppController.FIRST_LAUNCH, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> Message.getInstance(controller.get()).hasMessageAction(MessageActionModel.OPEN_MESSAGE_WITH_TIME));
        // recreate stands in for a rotation; the delayed message must act on the new activity, not
        // the destroyed one.
        MainActivity rotated = controller.recreate().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        click(awaitDialog(), R.id.accept);
        assertTrue(rotated.getCurrentFragment() instanceof PoemFragment);
    }
}
