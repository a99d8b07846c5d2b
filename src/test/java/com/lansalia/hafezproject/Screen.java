package com.lansalia.hafezproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lansalia.hafezproject.helper.calenderConverter;

import java.time.Duration;
import java.time.LocalDate;

/**
 * What the tests do on a screen as a user would: tap and let the main looper run, read a text.
 */
public final class Screen {

    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The Jalali {year, month, day} that calenderConverter turns into the given Gregorian date. */
    public static int[] jalali(LocalDate date) {
        for (int jy = date.getYear() - 622; jy <= date.getYear() - 621; jy++) {
            for (int jm = 1; jm <= 12; jm++) {
                for (int jd = 1; jd <= 31; jd++) {
                    int[] g = calenderConverter.jalali_to_gregorian(jy, jm, jd);
                    if (LocalDate.of(g[0], g[1], g[2]).equals(date)) {
                        return new int[]{jy, jm, jd};
                    }
                }
            }
        }
        throw new AssertionError("no Jalali date for " + date);
    }
}
