/*
 * Criterion that hands its calendar test to DateUtils.isThisQuarter and, beyond the superclass,
 * also accepts the year criterion.
 */
package com.jidesoft.filter;

import com.jidesoft.utils.DateUtils;

import java.util.Calendar;

public class ThisQuarterCriterion extends DateCriterion {
    @Override
    boolean matchesCalendar(Calendar calendar) {
        return DateUtils.isThisQuarter(calendar);
    }

    @Override
    public boolean accepts(Criterion criterion) {
        // Besides the superclass result, accepts only an exact ThisYearCriterion, matched by
        // getClass.
        return super.accepts(criterion) || criterion.getClass() == ThisYearCriterion.class;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        else{
            // Any two instances are equal; a subclass instance is not.
            return object.getClass() == ThisQuarterCriterion.class;
        }
    }
}
