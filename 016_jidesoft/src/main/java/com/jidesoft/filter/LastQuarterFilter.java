/*
 * Checks a Calendar with DateUtils.isLastQuarter, and bases equality only on the runtime class, so
 * all instances of this class compare equal.
 */
package com.jidesoft.filter;

import com.jidesoft.utils.DateUtils;

import java.util.Calendar;

public class LastQuarterFilter<T> extends DateOrCalendarFilter<T> {
    private static final long serialVersionUID = -2632977767520001973L;

    @Override
    boolean a(Calendar calendar) {
        // Returns the negated DateUtils check unless FilterFactoryManager.b() returns true.
        return !(FilterFactoryManager.b())?!DateUtils.isLastQuarter(calendar):DateUtils.isLastQuarter(calendar);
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
