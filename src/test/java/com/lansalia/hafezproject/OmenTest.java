/*
 * Checks the home screen's omens against the shipped poem database: the daily omen, the typed
 * omens behind their purchase and video gates, the premium poem image, and text and image sharing.
 * The helper poemShown maps displayed text back to a poem id by its first hemistich.
 * assertOmenOfType uses that id to check the shown number and the omen type stored in tafsir.
 * share drives the share dialog and returns the text sent, and OtherOmensTest reuses it. Each test
 * starts from StartTest.startHome and moves through the screens by clicking views.
 */
package com.lansalia.hafezproject;

import static com.lansalia.hafezproject.Screen.click;
import static com.lansalia.hafezproject.Screen.query;
import static com.lansalia.hafezproject.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.lansalia.hafezproject.fragment.ShareImageFragment;
import com.lansalia.hafezproject.photograph.fragment.ImagePhotographFragment;


import ir.acharkit.android.util.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The omens of the home screen, read from the shipped poem database, with their gates and sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class OmenTest {

    /** The poem whose opening hemistich the text shows. */
    private static int poemShown(MainActivity activity, String text) {
        // Only the first hemistich (vorder 1) of each poem is scanned, and the first one contained
        // in the text wins. If two poems' openings both appear, the earlier row in query order is
        // returned.
        for (String[] row : query(activity, "SELECT id, text FROM poem WHERE vorder = 1")) {
            if (text.contains(row[1])) {
                return Integer.parseInt(row[0]);
            }
        }
        // Failing the test here stops a missing poem from being read as a valid id further on.
        throw new AssertionError("no poem in: " + text);
    }

    /** Checks the omen panel shows a poem of the given omen type, with its number. */
    private static void assertOmenOfType(MainActivity activity, int omenType) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.falllayout).getVisibility());
        int poem = poemShown(activity, text(activity, R.id.fallcontenttext));
        // The number label must hold the same poem id that was found from the content text, so
        // text and number cannot drift apart.
        assertEquals("شماره غزل " + poem, text(activity, R.id.fallnumber));
        // The query returns strings, so the expected type is turned into a string before comparing
        // with the first column of the first row.
        assertEquals(String.valueOf(omenType), query(activity, "SELECT omen_type FROM tafsir WHERE id = ?", poem).get(0)[0]);
    }

    @Test
    public void dailyOmenShowsAPoemAndTogglesToItsInterpretation() {
        MainActivity activity = StartTest.startHome();
        click(activity, R.id.daillyfall);

        String omen = text(activity, R.id.FallToShow);
        assertTrue(omen.startsWith("فال روزانه"));
        // The daily omen text holds both its heading and a first hemistich, so the poem is found
        // by containment rather than by equality.
        int poem = poemShown(activity, omen);

        // The first click switches the panel to the poem's interpretation from tafsir, and the
        // second restores the exact original omen text.
        click(activity, R.id.poetrybtn);
        assertTrue(text(activity, R.id.FallToShow).contains(
                query(activity, "SELECT tafsir FROM tafsir WHERE id = ?", poem).get(0)[0]));
        click(activity, R.id.poetrybtn);
        assertEquals(omen, text(activity, R.id.FallToShow));
    }

    @Test
    public void loveOmenUnderThreeLaunchesStartsThePurchase() {
        MainActivity activity = StartTest.startHome();
        click(activity, R.id.falhafezbtn);
        click(activity, R.id.lovef);

        // Without a seeded launch count, the love omen launches an activity for result with
        // request code 1001 and shows no omen panel.
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(View.GONE, activity.findViewById(R.id.falllayout).getVisibility());
    }

    @Test
    public void loveOmenFromThreeLaunchesNeedsAWatchedVideoForEachOmen() {
        // Seeding the launch count with 2 before startHome moves the love omen onto the
        // video-gated path instead of the purchase path of the previous test.
        Cache.put(AppController.COUNT_LUNCH_APP, 2);
        MainActivity activity = StartTest.startHome();
        click(activity, R.id.falhafezbtn);
        View marker = activity.findViewById(R.id.imageView2);

        // The first click only requests the video, so the marker hides and no omen appears. The
        // second click shows a love omen (type 2) and brings the marker back.
        click(activity, R.id.lovef);
        assertEquals(View.INVISIBLE, marker.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.falllayout).getVisibility());

        click(activity, R.id.lovef);
        assertOmenOfType(activity, 2);
        assertEquals(View.VISIBLE, marker.getVisibility());

        // After going home, the next love omen is gated again, so one watched video does not
        // unlock later omens.
        click(activity, R.id.fhshomebtn);
        click(activity, R.id.lovef);
        assertEquals(View.INVISIBLE, marker.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.falllayout).getVisibility());
    }

    @Test
    public void videoRequestWithNoNetworkClosesTheWaitingDialog() {
        Cache.put(AppController.COUNT_LUNCH_APP, 2);
        MainActivity activity = StartTest.startHome();
        // Clearing the active network makes the video request fail at once, and the waiting dialog
        // it opened must already be closed.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(activity, R.id.falhafezbtn);
        click(activity, R.id.lovef);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void premiumUserGetsTheProblemOmenDirectly() throws InterruptedException {
        Cache.put(AppController.COUNT_LUNCH_APP, 4);
        MainActivity activity = StartTest.startHome();
        // each start restores the flag from the SDK's purchases (none here); then the user pays
        for (int i = 0; i < 200 && Cache.get(AppController.PREMIUM, true); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Cache.put(AppController.PREMIUM, true);
        click(activity, R.id.falhafezbtn);
        click(activity, R.id.problemf);

        assertOmenOfType(activity, 3);
    }

    @Test
    public void poemImageOfTheOmenIsForPremiumUsers() {
        MainActivity activity = StartTest.startHome();
        click(activity, R.id.falhafezbtn);
        click(activity, R.id.helperf);
        int poem = poemShown(activity, text(activity, R.id.fallcontenttext));
        // A non-premium user is sent to the same purchase launch (request code 1001) instead of
        // the image screen.
        click(activity, R.id.fallimagetext);
        assertEquals(1001, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        Cache.put(AppController.PREMIUM, true);
        // Once premium is set, the same button opens the image fragment titled with the poem drawn
        // above.
        click(activity, R.id.fallimagetext);
        assertTrue(activity.getCurrentFragment() instanceof ImagePhotographFragment);
        assertEquals("غزل شماره " + poem, text(activity, R.id.title_toolbar));
    }

    /** Opens the share dialog with the given button, picks a choice and returns the text shared. */
    static String share(MainActivity activity, int button, int choice) {
        click(activity, button);
        // The choice is clicked inside the most recent dialog, which is the one the share button
        // just opened.
        click(ShadowDialog.getLatestDialog().findViewById(choice));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, whose plain-text extra is what gets shared.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void sharingAfterTwoOmensSendsOnlyThePoemOnScreenWithItsInterpretation() {
        MainActivity activity = StartTest.startHome();
        click(activity, R.id.falhafezbtn);
        click(activity, R.id.dailyhf);
        int earlier = poemShown(activity, text(activity, R.id.fallcontenttext));
        int poem;
        // The helper omen is drawn again until it differs from the earlier daily one, so the
        // shared text can prove it carries only the poem currently on screen.
        do {
            click(activity, R.id.fhshomebtn);
            click(activity, R.id.helperf);
            poem = poemShown(activity, text(activity, R.id.fallcontenttext));
        } while (poem == earlier);

        String shared = share(activity, R.id.fhssharebtn, R.id.share_poem_dialog);
        String all = share(activity, R.id.fhssharebtn, R.id.share_all);
        // Every poem row is checked both ways: a hemistich must appear in the shared text exactly
        // when its id is the shown poem's. Prefixing with an empty string turns the int id into a
        // string for comparison with the query column.
        for (String[] row : query(activity, "SELECT id, text FROM poem")) {
            assertEquals(row[0].equals("" + poem), shared.contains(row[1]));
            assertEquals(row[0].equals("" + poem), all.contains(row[1]));
        }
        // Only the "all" choice must also carry the poem's interpretation.
        assertTrue(all.contains(query(activity, "SELECT tafsir FROM tafsir WHERE id = ?", poem).get(0)[0]));
    }

    @Test
    public void sharingTheImageShowsTheScreenshotWithoutTheTabBar() {
        MainActivity activity = StartTest.startHome();
        click(activity, R.id.falhafezbtn);
        click(activity, R.id.dailyhf);
        click(activity, R.id.fhssharebtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.share_image_dialog));

        assertTrue(activity.getCurrentFragment() instanceof ShareImageFragment);
        // The image share screen hides the tab bar, so the screenshot it shows does not include
        // it.
        assertEquals(View.GONE, activity.findViewById(R.id.tab_bar).getVisibility());
        assertNotNull(activity.findViewById(R.id.share_image));
    }
}
