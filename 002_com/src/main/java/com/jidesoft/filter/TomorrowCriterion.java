/*
 * Criterion that hands its calendar test to DateUtils.isTomorrow, with no accepts rules of its
 * own.
 */
package com.jidesoft.filter;

import com.jidesoft.utils.DateUtils;

import java.util.Calendar;

public class TomorrowCriterion extends DateCriterion {
    @Override
    boolean matchesCalendar(Calendar calendar) {
        return DateUtils.isTomorrow(calendar);
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        else{
            // Equal to any object of exactly this class; subclasses never match.
            return object.getClass() == TomorrowCriterion.class;
        }
    }
}
