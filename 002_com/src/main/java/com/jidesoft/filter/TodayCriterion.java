/*
 * Criterion that hands its calendar test to DateUtils.isToday and, beyond the superclass, accepts
 * the week, month, quarter and year criteria.
 */
package com.jidesoft.filter;

import com.jidesoft.utils.DateUtils;

import java.util.Calendar;

public class TodayCriterion extends DateCriterion {
    @Override
    boolean matchesCalendar(Calendar calendar) {
        return DateUtils.isToday(calendar);
    }

    @Override
    public boolean accepts(Criterion criterion) {
        // Besides the superclass result, accepts exact ThisWeek, ThisMonth, ThisQuarter and
        // ThisYear criterion classes; getClass comparison means subclasses of these do not
        // qualify.
        return super.accepts(criterion)
                || criterion.getClass() == ThisWeekCriterion.class
                || criterion.getClass() == ThisMonthCriterion.class
                || criterion.getClass() == ThisQuarterCriterion.class
                || criterion.getClass() == ThisYearCriterion.class;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        else{
            return object.getClass() == TodayCriterion.class;
        }
    }
}
