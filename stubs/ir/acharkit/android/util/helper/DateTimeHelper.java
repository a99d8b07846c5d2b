/*
 * Stands in for AcharKit's DateTimeHelper (ir.acharkit.android.util.helper), a library no registry
 * serves: the members the app calls, written from their caller (com.lansalia.message.Message).
 */
package ir.acharkit.android.util.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateTimeHelper {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateTimeHelper() {
    }

    /**
     * Now, as "yyyy-MM-dd HH:mm:ss" in the time zone named zone (e.g. "UTC").
     */
    public static String currentDateTime(String zone) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(new Date());
    }

    /**
     * Milliseconds since the epoch of a "yyyy-MM-dd HH:mm:ss" UTC date (so that
     * dateStringToMillis(currentDateTime("UTC")) is now, to the second); 0 when it cannot be read.
     */
    public static long dateStringToMillis(String date) {
        SimpleDateFormat format = new SimpleDateFormat(PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0L;
        }
    }
}
