/*
 * Robolectric tests for the calendar screen reached from the home circles. One test saves a
 * relation through the add dialog and checks the cached start date and name, plus the day counter
 * on both the calendar and home screens. Another fixes the default time zone around a
 * clock-forward change to check that the counter counts calendar days. A third writes diary
 * entries and checks that the calenderevents file keeps one per day and that a fresh activity
 * reloads them.
 */
package com.lansalia.hafezproject;

import static com.lansalia.hafezproject.LoveTestsTest.visibility;
import static com.lansalia.hafezproject.Screen.click;
import static com.lansalia.hafezproject.Screen.jalali;
import static com.lansalia.hafezproject.Screen.text;
import static com.lansalia.hafezproject.Screen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.hootsuite.nachos.NachoTextView;
import com.lansalia.hafezproject.fragment.CalenderFragment;
import com.lansalia.hafezproject.fragment.MainActionFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import ir.acharkit.android.util.Cache;
import ir.mirrajabi.persiancalendar.core.models.PersianDate;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The calendar reached from the home screen's date circles: the relation whose start date the home counter
 * reads, and the diary of one entry a day.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /** Steps a number picker of the relation dialog to the value with its arrows. */
    private static void choose(MainActivity activity, int shown, int up, int down, int value) {
        // Makes at most 40 clicks, stepping up while the shown value is below the target and down
        // otherwise; the assertion after the loop fails if the target was not reached. Example:
        // shown 1400 with target 1403 takes three up clicks.
        for (int i = 0; i < 40 && Integer.parseInt(text(activity, shown)) != value; i++) {
            activity.findViewById(Integer.parseInt(text(activity, shown)) < value ? up : down).performClick();
        }
        assertEquals(value, Integer.parseInt(text(activity, shown)));
    }

    /** The cell of the shown month's day in the calendar view. */
    private static View day(MainActivity activity, int dayOfMonth) {
        ViewGroup calendar = activity.findViewById(R.id.persian_calendar);
        // Cells whose tag is not a PersianDate are skipped; the first cell with the matching day
        // of month is returned.
        for (int r = 0; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                Object tag = row.getChildAt(c).getTag();
                if (tag instanceof PersianDate && ((PersianDate) tag).getDayOfMonth() == dayOfMonth) {
                    return row.getChildAt(c);
                }
            }
        }
        throw new AssertionError("no day " + dayOfMonth);
    }

    private static void tap(MainActivity activity, int dayOfMonth) {
        day(activity, dayOfMonth).performClick();
        // Runs what the click posted to the main looper, so the dialog is open before the test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedRelationStoresItsStartDateAndTheHomeCounterCountsFromIt() throws Exception {
        MainActivity activity = StartTest.startHome();
        click(activity, R.id.mainleftCircle);
        assertTrue(activity.getCurrentFragment() instanceof CalenderFragment);
        // Submitting with a name and number but no picture or date must show the toast and save no
        // date.
        click(activity, R.id.addnewrelation);
        assertEquals(View.VISIBLE, visibility(activity, R.id.addrelationdialog));
        type(activity, R.id.lovename, "سارا");
        type(activity, R.id.lovenumber, "09121234567");
        click(activity, R.id.insertlovecounter);
        assertEquals("لطفا همه فیلد ها را پر کنید", ShadowToast.getTextOfLatestToast());
        assertEquals("", Cache.get(AppController.LOVE_DATE, ""));

        LoveTestsTest.pick(activity, R.id.selectImage, R.id.selectImage);
        // Ten days ago, converted by Screen.jalali to a Jalali year, month and day, so the counter
        // below must read 10.
        int[] start = jalali(LocalDate.now().minusDays(10));
        choose(activity, R.id.yearnum, R.id.yearup, R.id.yeardown, start[0]);
        choose(activity, R.id.monthnum, R.id.monthup, R.id.monthdown, start[1]);
        choose(activity, R.id.daynum, R.id.dayup, R.id.daydown, start[2]);
        click(activity, R.id.insertlovecounter);

        // Saved as year-month-day with month and day padded to two digits. Example: 1403, 3, 5 is
        // stored as 1403-03-05.
        assertEquals(String.format("%d-%02d-%02d", start[0], start[1], start[2]), Cache.get(AppController.LOVE_DATE, ""));
        assertEquals("سارا", Cache.get(AppController.LOVE_NAME, ""));
        assertEquals(View.GONE, visibility(activity, R.id.addrelationdialog));
        assertEquals("10", text(activity, R.id.lovecount));

        // Back returns to the home fragment, whose counter must show the same count read from the
        // cache.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentFragment() instanceof MainActionFragment);
        assertEquals("10", text(activity, R.id.lovecount));
    }

    @Test
    public void relationCounterCountsWholeDaysOverADaylightSavingStart() {
        // The default zone is JVM-wide, so it is restored in finally to keep it from leaking into
        // later tests.
        TimeZone zone = TimeZone.getDefault();
        // a zone in summer time today; its last change moved the clocks forward
        boolean berlinSummer = TimeZone.getTimeZone("Europe/Berlin").inDaylightTime(new Date());
        TimeZone.setDefault(TimeZone.getTimeZone(berlinSummer ? "Europe/Berlin" : "Australia/Sydney"));
        try {
            // The day before the last transition's date, so the counted span contains the
            // shortened day. A count of elapsed 24-hour periods could come out one short there,
            // while ChronoUnit.DAYS counts calendar dates. Example: a start of 29 March and a
            // today of 10 April give 12.
            LocalDate start = ZoneId.systemDefault().getRules().previousTransition(Instant.now())
                    .getDateTimeBefore().toLocalDate().minusDays(1);
            int[] jalali = jalali(start);
            // Stored without zero padding, unlike what the dialog writes, so the counter must also
            // read unpadded dates.
            Cache.put(AppController.LOVE_DATE, jalali[0] + "-" + jalali[1] + "-" + jalali[2]);
            MainActivity activity = StartTest.startHome();
            click(activity, R.id.mainleftCircle);
            // The expectation is computed in the overridden default zone.
            assertEquals("" + ChronoUnit.DAYS.between(start, LocalDate.now()), text(activity, R.id.lovecount));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void diaryKeepsOneEntryADayAndShowsItAgainAfterARestart() throws Exception {
        MainActivity activity = StartTest.startHome();
        // The right circle opens the diary calendar; tapping day 10 opens the entry dialog for
        // that day.
        click(activity, R.id.mainrightCircle);
        tap(activity, 10);
        assertEquals(View.VISIBLE, visibility(activity, R.id.addactiondialog));
        // The header begins with the day number in Persian digits, followed by a space.
        assertTrue(text(activity, R.id.caldialoghead).startsWith("۱۰ "));
        type(activity, R.id.memorize, "اولین دیدار");
        // The trailing newline ends the text so it becomes a chip, as the chip lists checked later
        // require.
        type(activity, R.id.nacho_text_view, "سارا\n");
        type(activity, R.id.nacho_text_view2, "سالگرد\n");
        click(activity, R.id.insertlovecounter2);
        assertEquals("با موفقیت ثبت شد", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(activity, R.id.addactiondialog));

        // Reopening the same day shows the saved text, and saving an edit must replace that day's
        // entry, leaving one element in the file's JSON array.
        tap(activity, 10);
        assertEquals("اولین دیدار", text(activity, R.id.memorize));
        type(activity, R.id.memorize, "دومین دیدار");
        click(activity, R.id.insertlovecounter2);
        File events = new File(activity.getExternalFilesDir("db"), "calenderevents");
        assertEquals(1, new JSONArray(new String(Files.readAllBytes(events.toPath()), StandardCharsets.UTF_8)).length());

        // Another day starts with an empty memo and no chips, so entries are not shared between
        // days.
        tap(activity, 11);
        assertEquals("", text(activity, R.id.memorize));
        assertEquals(Collections.emptyList(), ((NachoTextView) activity.findViewById(R.id.nacho_text_view)).getChipValues());
        // Back closes only the dialog and stays on the calendar.
        activity.onBackPressed();
        assertEquals(View.GONE, visibility(activity, R.id.addactiondialog));
        assertTrue(activity.getCurrentFragment() instanceof CalenderFragment);

        // A fresh activity must load day 10 from the file: the edited text and both chips.
        MainActivity again = StartTest.start();
        click(again, R.id.mainrightCircle);
        tap(again, 10);
        assertEquals("دومین دیدار", text(again, R.id.memorize));
        assertEquals(Collections.singletonList("سارا"),
                ((NachoTextView) again.findViewById(R.id.nacho_text_view)).getChipValues());
        assertEquals(Collections.singletonList("سالگرد"),
                ((NachoTextView) again.findViewById(R.id.nacho_text_view2)).getChipValues());
    }
}
