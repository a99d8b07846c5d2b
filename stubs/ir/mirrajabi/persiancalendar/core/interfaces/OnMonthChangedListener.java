// Stand-in for the Persian calendar library's month-change callback (ir.mirrajabi.persiancalendar).
package ir.mirrajabi.persiancalendar.core.interfaces;

import ir.mirrajabi.persiancalendar.core.models.PersianDate;

public interface OnMonthChangedListener {
    /** startDate is the first day of the month now shown. */
    void onChanged(PersianDate startDate);
}
