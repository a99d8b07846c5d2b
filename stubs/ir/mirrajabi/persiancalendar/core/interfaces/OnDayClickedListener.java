// Stand-in for the Persian calendar library's day-click callback (ir.mirrajabi.persiancalendar).
package ir.mirrajabi.persiancalendar.core.interfaces;

import ir.mirrajabi.persiancalendar.core.models.PersianDate;

public interface OnDayClickedListener {
    void onClick(PersianDate date);
}
