/*
 * Matches days later than today within the current month and year, judged against a fresh Calendar
 * on each call. The start is now, and the end is the current month's last day at the same time of
 * day.
 */
package com.jidesoft.combobox;

import java.util.Calendar;

final class CurrentYearRange implements CalendarRange {
    public boolean isInRange(Calendar calendar) {
        final Calendar cal = Calendar.getInstance();
        return (calendar.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                && calendar.get(Calendar.YEAR) ==  cal.get(Calendar.YEAR)
                && calendar.get(Calendar.DATE) > cal.get(Calendar.DATE));
    }

    public Calendar getStartDate() {
        return Calendar.getInstance();
    }

    public Calendar getEndDate() {
        final Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        return cal;
    }
}
