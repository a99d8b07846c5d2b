/*
 * Launches MainActivity under Robolectric and checks what successive starts show. The first start
 * shows the intro, later ones show MainActionFragment, and the launch counter and session rise by
 * one each time. The home screen tests read the Gregorian and Jalali date fields and convert the
 * Jalali one back through calenderConverter to compare it with today. The love counter is checked
 * against a date stored in Cache. start and startHome share Cache, so a test's earlier starts
 * shape what its later ones show.
 */
package com.lansalia.hafezproject;

import static com.lansalia.hafezproject.Screen.jalali;
import static com.lansalia.hafezproject.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lansalia.hafezproject.fragment.MainActionFragment;
import com.lansalia.hafezproject.fragment.intro.NewIntroFragment;
import com.lansalia.hafezproject.helper.calenderConverter;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ir.acharkit.android.util.Cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own start: AppController, then MainActivity with the intro or the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Names are kept in calendar order, so indexOf plus one gives the month number the converter
     * takes; a name not in the list gives 0.
     */
    private static final List<String> JALALI_MONTHS = Arrays.asList("فروردین", "اردیبهشت", "خرداد",
            "تیر", "مرداد", "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند");

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the main looper so that fragment transactions posted during setup have run before
        // callers look at the current fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Starts past the intro, as on any launch after the first. */
    static MainActivity startHome() {
        // With FIRST_LAUNCH false, the start opens on the home screen instead of the intro.
        Cache.put(AppController.FIRST_LAUNCH, false);
        return start();
    }

    private static int persianDigits(String text) {
        StringBuilder digits = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Each Persian digit is shifted to the ASCII digit at the same offset from zero, and
            // other characters pass through unchanged; for example ۱۲ becomes 12.
            digits.append(c >= '۰' && c <= '۹' ? (char) ('0' + c - '۰') : c);
        }
        // trim removes only surrounding whitespace, so any other non-digit left in the text makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(digits.toString().trim());
    }

    @Test
    public void firstStartShowsIntroThenHomeAndEachStartCountsALaunch() {
        MainActivity first = start();
        assertTrue(first.getCurrentFragment() instanceof NewIntroFragment);
        assertEquals(1, Cache.get(AppController.COUNT_LUNCH_APP, 0));
        assertEquals(1, first.session);
        // onCreate ran to its end: the payment chance is stored on the first start
        assertEquals(5, Cache.get(AppController.CHANCE_INTRO_PAYMENT, 0));

        // The second start in the same test reads the values the first one stored, so both the
        // counter and the session reach 2 and the intro is not shown again.
        MainActivity second = start();
        assertTrue(second.getCurrentFragment() instanceof MainActionFragment);
        assertEquals(2, Cache.get(AppController.COUNT_LUNCH_APP, 0));
        assertEquals(2, second.session);
    }

    @Test
    public void homeShowsTodayInBothCalendars() {
        MainActivity activity = startHome();
        LocalDate today = LocalDate.now();
        // The day is zero-padded to two digits: on the 5th the field must read 05.
        assertEquals(String.format("%02d", today.getDayOfMonth()), text(activity, R.id.todayeng1));
        // Only the first three characters of the full month name in the default locale are
        // expected, so January gives Jan.
        assertEquals(today.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()).substring(0, 3),
                text(activity, R.id.todayeng2));
        assertEquals(String.valueOf(today.getYear()), text(activity, R.id.todayeng3));

        int day = persianDigits(text(activity, R.id.todaypers1));
        int month = JALALI_MONTHS.indexOf(text(activity, R.id.todaypers2)) + 1;
        int year = persianDigits(text(activity, R.id.todaypers3));
        // Round trip: the shown Jalali date is converted back and must land on today, so the test
        // never has to compute the Jalali date itself.
        int[] gregorian = calenderConverter.jalali_to_gregorian(year, month, day);
        assertEquals(today, LocalDate.of(gregorian[0], gregorian[1], gregorian[2]));
    }

    @Test
    public void homeShowsAMonthNameShorterThanThreeLetters() {
        Locale locale = Locale.getDefault();
        // Looks for a locale whose full name for this month is under three characters, where a
        // plain substring(0, 3) would overrun. If none is found, the default locale stays and the
        // ordinary case is checked.
        for (Locale each : Locale.getAvailableLocales()) {
            // such as 一月 to 十月 in Chinese; no locale has one for December
            if (new SimpleDateFormat("MMMM", each).format(new Date()).length() < 3) {
                Locale.setDefault(each);
                break;
            }
        }
        try {
            String month = new SimpleDateFormat("MMMM").format(new Date());
            // The expected text is capped at the name's own length, so a two-character name must
            // be shown whole.
            assertEquals(month.substring(0, Math.min(3, month.length())), text(startHome(), R.id.todayeng2));
        } finally {
            // The default locale is process-wide; restoring it keeps the tests that follow in
            // their original language.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void loveCounterCountsDaysFromTheStoredJalaliDate() {
        // With no love date stored, the counter shows 0.
        assertEquals("0", text(startHome(), R.id.lovecount));

        // jalali finds the Jalali date that calenderConverter maps to ten days ago, so the stored
        // value agrees with the app's own conversion.
        int[] start = jalali(LocalDate.now().minusDays(10));
        // Stored unpadded as year-month-day joined by hyphens.
        Cache.put(AppController.LOVE_DATE, start[0] + "-" + start[1] + "-" + start[2]);
        // A fresh start reads the stored date, so the counter now shows 10.
        assertEquals("10", text(start(), R.id.lovecount));
    }
}
