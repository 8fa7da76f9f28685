/*
 * Criterion that hands its calendar test to DateUtils.isThisMonth and, beyond the superclass, also
 * accepts the quarter and year criteria.
 */
package com.jidesoft.filter;

import com.jidesoft.utils.DateUtils;

import java.util.Calendar;

public class ThisMonthCriterion extends DateCriterion {
    @Override
    boolean matchesCalendar(Calendar calendar) {
        return DateUtils.isThisMonth(calendar);
    }

    @Override
    public boolean accepts(Criterion criterion) {
        // Besides the superclass result, accepts exact ThisQuarterCriterion or ThisYearCriterion
        // instances; subclasses fail the getClass test.
        return super.accepts(criterion) || criterion.getClass() == ThisQuarterCriterion.class || criterion.getClass() == ThisYearCriterion.class;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        else{
            return object.getClass() == ThisMonthCriterion.class;
        }
    }
}
