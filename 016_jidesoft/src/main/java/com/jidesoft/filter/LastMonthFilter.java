/*
 * Checks a Calendar with DateUtils.isLastMonth and makes any two instances of this exact class
 * equal, since it holds no value to compare.
 */
package com.jidesoft.filter;

import com.jidesoft.utils.DateUtils;

import java.util.Calendar;

public class LastMonthFilter<T> extends DateOrCalendarFilter<T> {
    private static final long serialVersionUID = -5809458117621330954L;

    @Override
    boolean a(Calendar calendar) {
        // Returns the negated DateUtils check when FilterFactoryManager.c() returns true, and the
        // plain check otherwise.
        return FilterFactoryManager.c() ? !DateUtils.isLastMonth(calendar) : DateUtils.isLastMonth(calendar);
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
