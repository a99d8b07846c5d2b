// Stand-in for the Persian calendar library's CalendarEvent (ir.mirrajabi.persiancalendar), written from
// the app's calls: an event on a Jalali day with a title and a holiday flag (Gson stores it as is).
package ir.mirrajabi.persiancalendar.core.models;

public class CalendarEvent {
    private PersianDate date;
    private String title;
    private boolean holiday;

    public CalendarEvent(PersianDate date, String title, boolean holiday) {
        this.date = date;
        this.title = title;
        this.holiday = holiday;
    }

    public PersianDate getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }
}
