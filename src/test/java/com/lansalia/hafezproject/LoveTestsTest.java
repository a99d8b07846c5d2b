/*
 * Exercises each love test reached from the home screen's love meter by giving it input and
 * checking visibility, enabled state, texts and the try-again button, never a score value except
 * in the quiz. open navigates to a test's tile. pick writes an 8×8 PNG into the cache dir and
 * answers the chooser intent with that file's Uri, then polls until the image shows. touch sends
 * synthetic touch events and drains the main looper. Some waits use real sleeps and others advance
 * the looper clock, because parts of the flow run on each.
 */
package com.lansalia.hafezproject;

import static com.lansalia.hafezproject.Screen.click;
import static com.lansalia.hafezproject.Screen.text;
import static com.lansalia.hafezproject.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.CoordinatorLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.lansalia.hafezproject.fragment.lovemeterfrg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The love tests reached from the home screen's love meter. Their scores are random by design: the tests check
 * that a result shows only for valid input and that "try again" brings the form back.
 */
@RunWith(RobolectricTestRunner.class)
public class LoveTestsTest {

    /**
     * Returns the visibility of the view with this id, compared against the View constants.
     */
    static int visibility(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * Holds only once the view shows a BitmapDrawable with a bitmap; an empty view or any other
     * drawable type gives false.
     */
    static boolean hasPicture(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }

    /** Picks a small picture in the image chooser that the button opens and waits for it to load. */
    static void pick(MainActivity activity, int button, int shownIn) throws IOException, InterruptedException {
        // The file is rewritten on each call, so both pick calls in one test hand over the same
        // path.
        File picture = new File(activity.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(activity, button);
        // The button must have started an activity for result; its intent is answered with
        // RESULT_OK and a data Uri, as an image chooser would.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ImageView view = activity.findViewById(shownIn);
        // The picture does not appear synchronously, so this loops up to 250 rounds of a 20 ms
        // real sleep plus a looper drain, about 5 s at most, before asserting.
        for (int i = 0; i < 250 && !hasPicture(view); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(hasPicture(view));
    }

    /**
     * Starts at home, opens the love meter, checks it is current, then clicks the given test's
     * tile.
     */
    private static MainActivity open(int tile) {
        MainActivity activity = StartTest.startHome();
        click(activity, R.id.lovemetter);
        assertTrue(activity.getCurrentFragment() instanceof lovemeterfrg);
        click(activity, tile);
        return activity;
    }

    /** The try-again button has slid up into view. */
    private static boolean tryAgainShown(MainActivity activity) {
        // A bottom margin of exactly 0 means the button has slid up; any other margin counts as
        // hidden. The cast requires the button to sit in a CoordinatorLayout.
        View button = activity.findViewById(R.id.startPrinting);
        return ((CoordinatorLayout.LayoutParams) button.getLayoutParams()).bottomMargin == 0;
    }

    private static void touch(View view, int action) {
        // Down time and event time are both now, the point (10, 10) is in the view's own
        // coordinates, and the looper is drained so work the touch posts runs at once.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fingerprintTestShowsAResultOnlyAfterBothFingersAreHeldAndTryAgainResetsIt() throws InterruptedException {
        MainActivity activity = open(R.id.fingerprinttest);
        View finger1 = activity.findViewById(R.id.av_from_codel1);
        View finger2 = activity.findViewById(R.id.av_from_code2l1);
        // The first finger is held for about 2.2 s of real time, 22 moves 100 ms apart, and the
        // hint must still show; putting the second finger down does not yet hide it.
        touch(finger1, MotionEvent.ACTION_DOWN);
        for (int i = 0; i < 22; i++) {
            Thread.sleep(100);
            touch(finger1, MotionEvent.ACTION_MOVE);
        }
        assertEquals(View.VISIBLE, visibility(activity, R.id.fingertxt1));
        touch(finger2, MotionEvent.ACTION_DOWN);
        assertEquals(View.VISIBLE, visibility(activity, R.id.fingertxt1));

        // the hold is measured on the wall clock
        for (int i = 0; i < 60 && visibility(activity, R.id.fingertxt1) == View.VISIBLE; i++) {
            Thread.sleep(100);
            touch(finger1, MotionEvent.ACTION_MOVE);
        }
        // After the hint hides or 60 rounds (about 6 s) pass, two seconds of looper time let
        // delayed result work run; then both fingers are disabled and try again is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, visibility(activity, R.id.fingertxt1));
        assertFalse(finger1.isEnabled() || finger2.isEnabled());
        assertTrue(tryAgainShown(activity));

        // Try again re-enables both fingers, shows the hint and slides the button back down.
        click(activity, R.id.startPrinting);
        assertTrue(finger1.isEnabled() && finger2.isEnabled());
        assertEquals(View.VISIBLE, visibility(activity, R.id.fingertxt1));
        assertFalse(tryAgainShown(activity));
    }

    @Test
    public void nameTestNeedsTwoNamesOfThreeLettersThenTryAgainClearsThem() {
        MainActivity activity = open(R.id.nametest);
        // The first name has four letters and the second only two, so the test is refused with a
        // toast and the form stays.
        type(activity, R.id.name1, "سارا");
        type(activity, R.id.name2, "لی");
        click(activity, R.id.begintest);
        assertEquals("لطفا نام مناسب را در محل مشخص شده بنویسید", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(activity, R.id.begintest));
        assertFalse(tryAgainShown(activity));

        // With three letters in the second name the test runs: begin hides, name1 is locked and
        // try again slides up.
        type(activity, R.id.name2, "علی");
        click(activity, R.id.begintest);
        assertEquals(View.GONE, visibility(activity, R.id.begintest));
        assertFalse(activity.findViewById(R.id.name1).isEnabled());
        assertTrue(tryAgainShown(activity));

        // Try again empties and unlocks the name fields and shows begin again.
        click(activity, R.id.startPrinting);
        assertEquals("", text(activity, R.id.name1));
        assertTrue(activity.findViewById(R.id.name1).isEnabled());
        assertEquals(View.VISIBLE, visibility(activity, R.id.begintest));
        assertFalse(tryAgainShown(activity));
    }

    @Test
    public void birthMonthTestShowsTheChosenMonthsWithTheMeterAndTryAgainResetsThem() {
        MainActivity activity = open(R.id.lovemonthtest);
        // Two ups move the man's month from the first to the third month, and one down on the
        // other picker wraps from the first to the last month, as text3 and text4 then show.
        click(activity, R.id.mmup);
        click(activity, R.id.mmup);
        click(activity, R.id.wmdown);
        click(activity, R.id.begintest);
        assertEquals("خرداد", text(activity, R.id.text3));
        assertEquals("اسفند", text(activity, R.id.text4));
        assertEquals(View.GONE, visibility(activity, R.id.mma));
        assertEquals(View.VISIBLE, visibility(activity, R.id.av_from_code3));
        assertTrue(tryAgainShown(activity));

        // Try again restores the label, sets the picker back to the first month and shows the
        // pickers and begin again.
        click(activity, R.id.startPrinting);
        assertEquals("ماه تولد مرد", text(activity, R.id.text3));
        assertEquals("فروردین", text(activity, R.id.mmonth));
        assertEquals(View.VISIBLE, visibility(activity, R.id.mma));
        assertEquals(View.VISIBLE, visibility(activity, R.id.begintest));
        assertFalse(tryAgainShown(activity));
    }

    @Test
    public void babyPictureTestNeedsBothPhotosThenShowsAPictureUnderTheNames() throws Exception {
        MainActivity activity = open(R.id.kideimagetest);
        type(activity, R.id.name1, "رضا");
        type(activity, R.id.name2, "مینا");
        pick(activity, R.id.image1add, R.id.image1);
        // With only the first photo, begin is refused with a toast and the result animation stays
        // gone.
        click(activity, R.id.begintest);
        assertEquals("لطفا همه فیلد ها را در محل مشخص شده کامل کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(activity, R.id.av_from_code3));

        pick(activity, R.id.image2add, R.id.image2);
        click(activity, R.id.begintest);
        // Two seconds of looper time pass before the result view, showing the first name under it,
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, visibility(activity, R.id.av_from_code3));
        assertEquals("رضا", text(activity, R.id.text1));
        assertTrue(tryAgainShown(activity));

        // Try again restores the placeholder label, clears the names and removes the first photo.
        click(activity, R.id.startPrinting);
        assertEquals("عکس مرد", text(activity, R.id.text1));
        assertEquals("", text(activity, R.id.name1));
        assertFalse(hasPicture(activity.findViewById(R.id.image1)));
        assertEquals(View.VISIBLE, visibility(activity, R.id.begintest));
        assertFalse(tryAgainShown(activity));
    }

    @Test
    public void babyPictureTestLeftBeforeItsResultShowsTheLoveMeter() throws Exception {
        MainActivity activity = open(R.id.kideimagetest);
        type(activity, R.id.name1, "رضا");
        type(activity, R.id.name2, "مینا");
        pick(activity, R.id.image1add, R.id.image1);
        pick(activity, R.id.image2add, R.id.image2);
        activity.findViewById(R.id.begintest).performClick();
        // Back is pressed right after the test starts; three seconds of looper time let delayed
        // work run, and the love meter must still be the current fragment.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.getCurrentFragment() instanceof lovemeterfrg);
    }

    @Test
    public void partnerQuizScoresTheExactlyMatchingGuessesThenTryAgainStartsOver() {
        MainActivity activity = open(R.id.lovereconition);
        // Answers and guesses are parallel by index. The guesses differ at index 1 (another food)
        // and index 3 (a trailing space), so exactly 4 of 6 match, which shows the comparison does
        // not trim.
        int[] answers = {R.id.favcolor, R.id.favfood, R.id.favfruit, R.id.favhoby, R.id.favseason, R.id.favsinger};
        int[] guesses = {R.id.favcolor2, R.id.favfood2, R.id.favfruit2, R.id.favhoby2, R.id.favseason2, R.id.favsinger2};
        String[] given = {"آبی", "کباب", "سیب", "کتاب", "پاییز", "شجریان"};
        String[] guessed = {"آبی", "قورمه", "سیب", "کتاب ", "پاییز", "شجریان"};
        // Only five of the six answers are filled, so page one refuses with a toast and stays
        // shown.
        for (int i = 0; i < 5; i++) {
            type(activity, answers[i], given[i]);
        }
        click(activity, R.id.begintest);
        assertEquals("همه فیلد ها را تکمیل کنید", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(activity, R.id.recpage1));

        type(activity, answers[5], given[5]);
        // Each begin click advances one page: answers, then the two names, then the guesses, with
        // the score shown on the fourth page.
        click(activity, R.id.begintest);
        type(activity, R.id.uname, "مینا");
        type(activity, R.id.yarname, "رضا");
        click(activity, R.id.begintest);
        for (int i = 0; i < 6; i++) {
            type(activity, guesses[i], guessed[i]);
        }
        click(activity, R.id.begintest);
        assertEquals(View.VISIBLE, visibility(activity, R.id.recpage4));
        assertEquals("4", text(activity, R.id.theScore));
        // The score caption puts the yarname name as the one who knows and the uname name as the
        // one known.
        assertEquals("میزان شناخت رضا از مینا", text(activity, R.id.scortext));
        assertTrue(tryAgainShown(activity));

        // Try again returns to page one with the fields and score emptied.
        click(activity, R.id.startPrinting);
        assertEquals(View.VISIBLE, visibility(activity, R.id.recpage1));
        assertEquals("", text(activity, R.id.favcolor));
        assertEquals("", text(activity, R.id.theScore));
        assertFalse(tryAgainShown(activity));

        // all six guessed: the hearts rise
        for (int i = 0; i < 6; i++) {
            type(activity, answers[i], given[i]);
            type(activity, guesses[i], given[i]);
        }
        type(activity, R.id.uname, "مینا");
        type(activity, R.id.yarname, "رضا");
        // The three clicks pass the same three pages with no checks between them.
        for (int i = 0; i < 3; i++) {
            click(activity, R.id.begintest);
        }
        assertEquals("6", text(activity, R.id.theScore));
        // A full score of 6 starts the hearts animation, seen as progress above zero.
        assertTrue(((LottieAnimationView) activity.findViewById(R.id.heartsup)).getProgress() > 0);
    }
}
