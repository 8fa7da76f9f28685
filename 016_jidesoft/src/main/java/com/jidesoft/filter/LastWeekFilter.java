/*
 * Checks a Calendar with DateUtils.isLastWeek, and bases equality only on the runtime class, so
 * instances of a subclass never equal this one.
 */
package com.jidesoft.filter;

import com.jidesoft.utils.DateUtils;

import java.util.Calendar;

public class LastWeekFilter<T> extends DateOrCalendarFilter<T> {
    private static final long serialVersionUID = 3717480539278911655L;

    @Override
    boolean a(Calendar calendar) {
        // Returns the negated DateUtils check unless FilterFactoryManager.b() returns true.
        return !(FilterFactoryManager.b())?!DateUtils.isLastWeek(calendar):DateUtils.isLastWeek(calendar);
    }

    @Override
    public boolean equals(Object o) {
        if (FilterFactoryManager.c()) {
            if (o == null) return false;
        }
        if (o.getClass() == getClass()) {
            return true;
        }
        return false;
    }
}
