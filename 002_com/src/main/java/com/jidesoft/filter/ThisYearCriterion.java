/*
 * Criterion that hands its calendar test to DateUtils.isThisYear, with no accepts rules of its
 * own.
 */
package com.jidesoft.filter;

import com.jidesoft.utils.DateUtils;

import java.util.Calendar;

public class ThisYearCriterion extends DateCriterion {
    @Override
    boolean matchesCalendar(Calendar calendar) {
        return DateUtils.isThisYear(calendar);
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        else{
            // Equal to any object of exactly this class; subclass instances are never equal.
            return object.getClass() == ThisYearCriterion.class;
        }
    }
}
