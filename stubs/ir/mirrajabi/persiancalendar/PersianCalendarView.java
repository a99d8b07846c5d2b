// Stand-in for the Persian calendar library's month view (ir.mirrajabi.persiancalendar), written from
// the app's calls: a Jalali month grid built from plain views (weeks from Saturday, right to left),
// which reports day taps to its OnDayClickedListener and month changes to the handler's listener.
package ir.mirrajabi.persiancalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.mirrajabi.persiancalendar.core.PersianCalendarHandler;
import ir.mirrajabi.persiancalendar.core.interfaces.OnDayClickedListener;
import ir.mirrajabi.persiancalendar.core.models.PersianDate;

public class PersianCalendarView extends LinearLayout {
    private static final String[] WEEK_DAYS = {"ش", "ی", "د", "س", "چ", "پ", "ج"};
    private static final int COLOR_TEXT = Color.parseColor("#212121");
    private static final int COLOR_HOLIDAY = Color.parseColor("#D32F2F");
    private static final int COLOR_TODAY = Color.parseColor("#FFE082");
    private static final int COLOR_EVENT = Color.parseColor("#C8E6C9");

    private final TextView[] cells = new TextView[42];
    private PersianCalendarHandler calendar;
    private OnDayClickedListener onDayClickedListener;
    private int year;
    private int month;

    public PersianCalendarView(Context context) {
        this(context, null);
    }

    public PersianCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        calendar = new PersianCalendarHandler();
        PersianDate today = calendar.getToday();
        year = today.getYear();
        month = today.getMonth();
        addView(makeRow(true));
        for (int r = 0; r < 6; r++) {
            addView(makeRow(false));
        }
        update();
    }

    private LinearLayout makeRow(boolean header) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setLayoutDirection(LAYOUT_DIRECTION_RTL);
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        for (int c = 0; c < 7; c++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            row.addView(cell, new LayoutParams(0, height, 1));
            if (header) {
                cell.setText(WEEK_DAYS[c]);
                cell.setTypeface(Typeface.DEFAULT_BOLD);
                cell.setTextColor(c == 6 ? COLOR_HOLIDAY : COLOR_TEXT);
            } else {
                cells[(getChildCount() - 1) * 7 + c] = cell;
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onDayClickedListener != null && v.getTag() instanceof PersianDate) {
                            onDayClickedListener.onClick((PersianDate) v.getTag());
                        }
                    }
                });
            }
        }
        return row;
    }

    public PersianCalendarHandler getCalendar() {
        return calendar;
    }

    public void setOnDayClickedListener(OnDayClickedListener listener) {
        onDayClickedListener = listener;
    }

    /** Redraws the month shown, with today's mark, the days holding events and the holidays. */
    public void update() {
        PersianDate today = calendar.getToday();
        int offset = new PersianDate(year, month, 1).getDayOfWeek();
        int length = PersianDate.getMonthLength(year, month);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int day = i - offset + 1;
            if (day < 1 || day > length) {
                cell.setText("");
                cell.setTag(null);
                cell.setClickable(false);
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            PersianDate date = new PersianDate(year, month, day);
            boolean holiday = i % 7 == 6 || (calendar.isHighlightingOfficialEvents()
                    && !calendar.getOfficialEventsForDay(date).isEmpty());
            cell.setText(calendar.formatNumber(day));
            cell.setTag(date);
            cell.setClickable(true);
            cell.setTextColor(holiday ? COLOR_HOLIDAY : COLOR_TEXT);
            cell.setBackgroundColor(date.isSameDay(today) ? COLOR_TODAY
                    : calendar.getLocalEventsForDay(date).isEmpty() ? Color.TRANSPARENT : COLOR_EVENT);
        }
    }

    public void goToNextMonth() {
        changeMonth(1);
    }

    public void goToPreviousMonth() {
        changeMonth(-1);
    }

    private void changeMonth(int step) {
        int index = year * 12 + (month - 1) + step;
        year = Math.floorDiv(index, 12);
        month = Math.floorMod(index, 12) + 1;
        update();
        if (calendar.getOnMonthChangedListener() != null) {
            calendar.getOnMonthChangedListener().onChanged(new PersianDate(year, month, 1));
        }
    }
}
