// Stand-in for the commercial JIDE class com.jidesoft.filter.DateOrCalendarFilter: base of the date
// filters (LastMonthFilter, NextWeekFilter, MonthFilter...). A Date, Calendar or long value is turned
// into a Calendar; a subclass says either which calendars it hides (a) or which it keeps (matches).
package com.jidesoft.filter;

import java.util.Calendar;
import java.util.Date;

public abstract class DateOrCalendarFilter<T> extends AbstractFilter<T> {
    /** True if the calendar is hidden; by default the calendars matches() does not keep. */
    boolean a(Calendar calendar) {
        return !matches(calendar);
    }

    /** True if the calendar is kept; by default the calendars a() does not hide. */
    boolean matches(Calendar calendar) {
        return !a(calendar);
    }

    public boolean isValueFiltered(T value) {
        Object v = getObjectGrouper() != null ? getObjectGrouper().getValue(value) : value;
        Calendar calendar;
        if (v instanceof Calendar) {
            calendar = (Calendar) v;
        } else if (v instanceof Date) {
            calendar = Calendar.getInstance();
            calendar.setTime((Date) v);
        } else if (v instanceof Long) {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis((Long) v);
        } else {
            return true;
        }
        return a(calendar);
    }
}
