// Stand-in for the Persian calendar library's PersianCalendarHandler (ir.mirrajabi.persiancalendar),
// written from the app's calls: today's Jalali date, month names, Persian digits, the month-change
// listener, and the day events (fixed-date official holidays plus the app's own local events).
package ir.mirrajabi.persiancalendar.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ir.mirrajabi.persiancalendar.core.interfaces.OnMonthChangedListener;
import ir.mirrajabi.persiancalendar.core.models.CalendarEvent;
import ir.mirrajabi.persiancalendar.core.models.PersianDate;

public class PersianCalendarHandler {
    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    /** Official holidays that fall on the same solar day every year: {month, day, title}. */
    private static final Object[][] OFFICIAL = {{1, 1, "عید نوروز"}, {1, 2, "عید نوروز"}, {1, 3, "عید نوروز"},
            {1, 4, "عید نوروز"}, {1, 12, "روز جمهوری اسلامی"}, {1, 13, "روز طبیعت"}, {3, 14, "رحلت امام خمینی"},
            {3, 15, "قیام ۱۵ خرداد"}, {11, 22, "پیروزی انقلاب اسلامی"}, {12, 29, "ملی شدن صنعت نفت"}};

    private static PersianCalendarHandler instance;

    private List<CalendarEvent> localEvents = new ArrayList<>();
    private OnMonthChangedListener onMonthChangedListener;
    private boolean highlightOfficialEvents = true;

    /** Each calendar view holds its own handler, so its events and listener live as long as the view. */
    public PersianCalendarHandler() {
    }

    public static synchronized PersianCalendarHandler getInstance(Context context) {
        if (instance == null) {
            instance = new PersianCalendarHandler();
        }
        return instance;
    }

    public PersianDate getToday() {
        return PersianDate.fromCalendar(Calendar.getInstance());
    }

    public String getMonthName(PersianDate date) {
        return MONTH_NAMES[date.getMonth() - 1];
    }

    /** The number written with Persian digits (۰ to ۹). */
    public String formatNumber(int number) {
        char[] chars = String.valueOf(number).toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] >= '0' && chars[i] <= '9') {
                chars[i] = (char) ('۰' + (chars[i] - '0'));
            }
        }
        return new String(chars);
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        onMonthChangedListener = listener;
    }

    public OnMonthChangedListener getOnMonthChangedListener() {
        return onMonthChangedListener;
    }

    public void setHighlightOfficialEvents(boolean highlight) {
        highlightOfficialEvents = highlight;
    }

    public boolean isHighlightingOfficialEvents() {
        return highlightOfficialEvents;
    }

    /** The live list: changes to it are the handler's events. */
    public List<CalendarEvent> getLocalEvents() {
        return localEvents;
    }

    public void setLocalEvents(List<CalendarEvent> events) {
        localEvents = events;
    }

    public void addLocalEvent(CalendarEvent event) {
        localEvents.add(event);
    }

    /** A new list of the local events on that day. */
    public List<CalendarEvent> getLocalEventsForDay(PersianDate day) {
        List<CalendarEvent> result = new ArrayList<>();
        for (CalendarEvent event : localEvents) {
            if (day != null && day.isSameDay(event.getDate())) {
                result.add(event);
            }
        }
        return result;
    }

    public List<CalendarEvent> getOfficialEventsForDay(PersianDate day) {
        List<CalendarEvent> result = new ArrayList<>();
        for (Object[] holiday : OFFICIAL) {
            if (day != null && day.getMonth() == (Integer) holiday[0] && day.getDayOfMonth() == (Integer) holiday[1]) {
                result.add(new CalendarEvent(day, (String) holiday[2], true));
            }
        }
        return result;
    }

    /** A new list: the official events of the day, then its local ones. */
    public List<CalendarEvent> getAllEventsForDay(PersianDate day) {
        List<CalendarEvent> result = getOfficialEventsForDay(day);
        result.addAll(getLocalEventsForDay(day));
        return result;
    }
}
