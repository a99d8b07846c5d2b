/*
 * Drives the other-omens hub and each of its omen screens, checking what they show against rows of
 * the shipped database. The helpers row and drawOmen open screens and fetch the expected rows.
 * labelShows decides from rendered pixels whether the circle's label is visible, which is why its
 * test runs in native graphics mode. The abjad test traces the letter sums, their total mod 5 and
 * a second run with one name changed. The month and year tests check month-by-word matching and
 * animal years read as a pair. The estekhareh test also cross-checks the row Query.getEstekhareh
 * returns.
 */
package com.lansalia.hafezproject;

import static com.lansalia.hafezproject.Screen.click;
import static com.lansalia.hafezproject.Screen.query;
import static com.lansalia.hafezproject.Screen.text;
import static com.lansalia.hafezproject.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lansalia.hafezproject.fragment.kideimage_testFragment;
import com.lansalia.hafezproject.fragment.variosfallsfrg;
import com.lansalia.hafezproject.helper.Query;
import com.lansalia.hafezproject.model.MarrieEstekhareModel;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The other omens: the hub reached from the home screen and its screens, checked against the shipped database.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherOmensTest {

    /**
     * Returns the first row of the query. An empty result makes get(0) throw, which fails the
     * test.
     */
    private static String[] row(MainActivity activity, String sql, Object... args) {
        return query(activity, sql, args).get(0);
    }

    /** Opens a tile of the other-omens hub and starts its omen circle. */
    private static MainActivity drawOmen(int tile) {
        // Goes from home to the hub, opens the tile and starts its circle. The visible text layout
        // confirms that an omen was drawn before the caller reads it.
        MainActivity activity = StartTest.startHome();
        click(activity, R.id.otherfall);
        click(activity, tile);
        click(activity, R.id.begintest);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textLayout).getVisibility());
        return activity;
    }

    @Test
    public void abjadSumsTheLetterValuesOfTheFourNamesAndTheTotalModFivePicksTheResult() {
        MainActivity activity = StartTest.startHome();
        click(activity, R.id.otherfall);
        assertTrue(activity.getCurrentFragment() instanceof variosfallsfrg);
        click(activity, R.id.abjadfaal);
        type(activity, R.id.maname, "علی رضا");
        type(activity, R.id.womaname, "پریا");
        type(activity, R.id.manmom, "زهرا");
        type(activity, R.id.womanmom, "فاطمه");
        click(activity, R.id.begintest);

        // Each name's abjad sum is shown on its own line. Their total is 1111 + 211 + 213 + 135 =
        // 1670.
        assertEquals("عدد ابجد: 1111", text(activity, R.id.manobje));
        assertEquals("عدد ابجد: 211", text(activity, R.id.womanobje));
        assertEquals("عدد ابجد: 213", text(activity, R.id.manmomobje));
        assertEquals("عدد ابجد: 135", text(activity, R.id.womanmomobje));
        // 1670 % 5 = 0, so the result row with adad 0 supplies both the heading and the body text.
        String[] result = row(activity, "SELECT title, info FROM abjad_result WHERE adad = ?", "" + 1670 % 5);
        assertEquals(result[0], text(activity, R.id.falJavab));
        String shown = text(activity, R.id.FallToShow);
        assertTrue(shown, shown.contains(result[1]) && shown.contains("علی رضا : 1111")
                && shown.contains("زهرا : 213") && shown.contains("فاطمه : 135"));

        click(activity, R.id.homebtn);
        // Only the man's mother's name changes: 1670 − 213 + 290 = 1747, and 1747 % 5 = 2 picks
        // another row. The other three fields keep their typed values.
        type(activity, R.id.manmom, "مریم");
        click(activity, R.id.begintest);
        result = row(activity, "SELECT title, info FROM abjad_result WHERE adad = ?", "" + 1747 % 5);
        assertEquals(result[0], text(activity, R.id.falJavab));
        assertTrue(text(activity, R.id.FallToShow).contains("مریم : 290"));

        // Back from the abjad screen returns to the hub, once the main looper has run the fragment
        // transaction.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof variosfallsfrg);
    }

    /** Whether the circle's label shows: the screen drawn without it differs. */
    private static boolean labelShows(MainActivity activity) {
        TextView label = activity.findViewById(R.id.begintest);
        View screen = (View) label.getParent();
        // A blank bitmap is copied before any drawing, so both canvases start from the same empty
        // pixels.
        Bitmap with = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap without = with.copy(Bitmap.Config.ARGB_8888, true);
        screen.draw(new Canvas(with));
        // Drawing the same parent again with the label's text made transparent means that any
        // difference in pixels can only come from the label.
        label.setTextColor(Color.TRANSPARENT);
        screen.draw(new Canvas(without));
        return !with.sameAs(without);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void abjadResultCoversTheCircleLabelAndIsSharedInLines() {
        MainActivity activity = StartTest.startHome();
        click(activity, R.id.otherfall);
        click(activity, R.id.abjadfaal);
        assertTrue(labelShows(activity));
        type(activity, R.id.maname, "علی");
        type(activity, R.id.womaname, "پریا");
        click(activity, R.id.begintest);
        // After the result, the label is expected to be covered, so hiding its text changes
        // nothing on screen.
        assertFalse(labelShows(activity));

        String shared = OmenTest.share(activity, R.id.sharebtn, R.id.share_all);
        // The shared text must use newline breaks instead of HTML <br> tags, with each name and
        // its sum on its own line.
        assertTrue(shared, !shared.contains("<br>") && shared.contains("\nعلی : 110") && shared.contains("\nپریا : 211"));
    }

    @Test
    public void birthMonthOmenReadsTheRowOfBothChosenMonths() {
        MainActivity activity = StartTest.startHome();
        click(activity, R.id.otherfall);
        click(activity, R.id.birthmonthfaal);
        // Three steps down on the man's month and one step up on the woman's month reach the two
        // months asserted below.
        for (int i = 0; i < 3; i++) {
            click(activity, R.id.mmdown);
        }
        click(activity, R.id.wmup);
        assertEquals("دی", text(activity, R.id.mmonth));
        assertEquals("اردیبهشت", text(activity, R.id.wmonth));
        click(activity, R.id.begintest);

        // "دی" is also part of "اردیبهشت": the row must be the one naming the month as a word
        String[] expected = row(activity, "SELECT name, result FROM mah_tavalod WHERE ' ' || month_man || ' ' LIKE '% دی %'"
                + " AND ' ' || month_woman || ' ' LIKE '% اردیبهشت %'");
        assertEquals("مرد دیی - زن اردیبهشتی", text(activity, R.id.title_toolbar));
        assertEquals(expected[0], text(activity, R.id.falJavab));
        assertTrue(text(activity, R.id.FallToShow).contains(expected[1]));
    }

    @Test
    public void prophetsOmenShowsTheFalOfTheDrawnProphet() {
        MainActivity activity = drawOmen(R.id.anbiafaal);
        // The drawn prophet's name is read from the result heading and used to look up its fal
        // text.
        String[] fal = row(activity, "SELECT fal FROM anbia WHERE name = ?", text(activity, R.id.falJavab));
        assertTrue(text(activity, R.id.FallToShow).contains(fal[0]));
    }

    @Test
    public void marriageEstekharehShowsTheReadingAndVerseOfTheDrawnRow() {
        MainActivity activity = drawOmen(R.id.marriegeestekhare);
        // The drawn row is found by the name shown in the heading. Its reading, surah name, verse
        // and translation must all appear in the body.
        String[] expected = row(activity, "SELECT marriage, sore, ara, per FROM estekh WHERE name = ?",
                text(activity, R.id.falJavab));
        String shown = text(activity, R.id.FallToShow);
        assertTrue(shown, shown.contains(expected[0]) && shown.contains("سوره " + expected[1])
                && shown.contains(expected[2]) && shown.contains(expected[3]));

        // The row drawn last is also kept in Query, and its surah, verse and page numbers must
        // match the database row of the same name. They are joined with slashes so that one
        // assertion compares all three.
        MarrieEstekhareModel drawn = Query.getEstekhareh();
        assertNotNull(drawn);
        String[] numbers = row(activity, "SELECT soreno, ayeh, page FROM estekh WHERE name = ?", drawn.getName());
        assertEquals(numbers[0] + "/" + numbers[1] + "/" + numbers[2],
                drawn.getSoreno() + "/" + drawn.getAyeh() + "/" + drawn.getPage());
    }

    @Test
    public void birthYearOmenReadsThePairOfAnimalYearsInEitherOrder() {
        MainActivity activity = StartTest.startHome();
        click(activity, R.id.otherfall);
        click(activity, R.id.birthyearfaal);
        // One step up on the man's year and two down on the woman's year give 1371 and 1368, which
        // carry the animal names asserted next.
        click(activity, R.id.myup);
        click(activity, R.id.wydown);
        click(activity, R.id.wydown);
        assertEquals("1371\nسال میمون", text(activity, R.id.myear));
        assertEquals("1368\nسال مار", text(activity, R.id.wyear));
        click(activity, R.id.begintest);

        assertEquals("مرد سال میمون - زن سال مار", text(activity, R.id.falJavab));
        String shown = text(activity, R.id.FallToShow);
        // The man's monkey year is sal_info id 9 and the woman's snake year is id 6. Yet the pair
        // row is read with man = 6 and woman = 9, so the screen must accept the pair stored in the
        // opposite order.
        String result = row(activity, "SELECT result FROM sal_tavalod WHERE man = 6 AND woman = 9")[0];
        String[] monkey = row(activity, "SELECT title, info FROM sal_info WHERE id = 9");
        String[] snake = row(activity, "SELECT title, info FROM sal_info WHERE id = 6");
        assertTrue(shown, shown.contains(result) && shown.contains("مرد: " + monkey[0] + "\n" + monkey[1])
                && shown.contains("زن: " + snake[0] + "\n" + snake[1]));
    }

    @Test
    public void kideLikeTileOpensTheBabyPictureTest() {
        MainActivity activity = StartTest.startHome();
        click(activity, R.id.otherfall);
        click(activity, R.id.kidelike);
        // This tile opens a different fragment instead of an omen circle.
        assertTrue(activity.getCurrentFragment() instanceof kideimage_testFragment);
    }
}
