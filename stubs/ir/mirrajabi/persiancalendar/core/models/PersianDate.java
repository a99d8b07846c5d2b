// Stand-in for the Persian calendar library's PersianDate (ir.mirrajabi.persiancalendar), written from
// the app's calls: a Jalali (solar hijri) date with Gregorian conversions through the Julian day number.
// Leap years follow the 33-year arithmetic rule: year y is leap when (8y + 29) mod 33 < 8.
package ir.mirrajabi.persiancalendar.core.models;

import java.util.Calendar;

public class PersianDate {
    /** Julian day number of the day before 1 Farvardin of year 1 under the 33-year rule. */
    private static final long EPOCH = 1948319L;

    private int year;
    private int month;
    private int dayOfMonth;

    public PersianDate(int year, int month, int dayOfMonth) {
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public static boolean isLeapYear(int year) {
        return Math.floorMod(8L * year + 29, 33L) < 8;
    }

    /** 31 days in the first six months, 30 in the next five, 29 in Esfand (30 in a leap year). */
    public static int getMonthLength(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        return isLeapYear(year) ? 30 : 29;
    }

    public long toJdn() {
        long y = year - 1;
        int daysBefore = month <= 7 ? 31 * (month - 1) : 186 + 30 * (month - 7);
        return EPOCH + 365 * y + Math.floorDiv(8 * y + 29, 33L) + daysBefore + dayOfMonth;
    }

    public static PersianDate fromJdn(long jdn) {
        long days = jdn - EPOCH - 1;
        int y = (int) Math.floorDiv(days * 33, 12053L) + 1;
        while (jdn < new PersianDate(y, 1, 1).toJdn()) y--;
        while (jdn >= new PersianDate(y + 1, 1, 1).toJdn()) y++;
        int doy = (int) (jdn - new PersianDate(y, 1, 1).toJdn());
        if (doy < 186) return new PersianDate(y, doy / 31 + 1, doy % 31 + 1);
        doy -= 186;
        return new PersianDate(y, doy / 30 + 7, doy % 30 + 1);
    }

    /** month is 1..12. */
    public static PersianDate fromGregorian(int gYear, int gMonth, int gDay) {
        long a = (14 - gMonth) / 12;
        long y = gYear + 4800 - a;
        long m = gMonth + 12 * a - 3;
        long jdn = gDay + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
        return fromJdn(jdn);
    }

    public static PersianDate fromCalendar(Calendar c) {
        return fromGregorian(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /** 0 = Saturday ... 6 = Friday (the Persian week). */
    public int getDayOfWeek() {
        return (int) Math.floorMod(toJdn() + 2, 7L);
    }

    public boolean isSameDay(PersianDate other) {
        return other != null && other.year == year && other.month == month && other.dayOfMonth == dayOfMonth;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PersianDate && isSameDay((PersianDate) o);
    }

    @Override
    public int hashCode() {
        return (year * 13 + month) * 32 + dayOfMonth;
    }

    @Override
    public String toString() {
        return year + "/" + month + "/" + dayOfMonth;
    }
}
