package com.lansalia.hafezproject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lansalia.hafezproject.helper.calenderConverter;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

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

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The title of the screen on top. */
    public static String title(MainActivity activity) {
        return ((TextView) activity.getCurrentFragment().getView().findViewById(R.id.title_toolbar)).getText().toString();
    }

    /** The rows of a query on the app's copy of the shipped database, each as the texts of its columns. */
    public static List<String[]> query(Activity activity, String sql, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        File file = new File(activity.getExternalFilesDir("db"), "hn.sqlite");
        List<String[]> rows = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery(sql, values)) {
            while (cursor.moveToNext()) {
                String[] row = new String[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getString(i);
                }
                rows.add(row);
            }
        }
        return rows;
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
