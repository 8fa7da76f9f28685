/*
 * Tests a date's Calendar against a stored calendar field value through DateUtils.isAtMonth, and
 * compares filters by that value. Every method branches on the shared static
 * ConditionFactory.state, so the same instance can answer differently when that state changes.
 */
package com.jidesoft.filter;

import com.jidesoft.utils.DateUtils;

import java.util.Calendar;

public class CalendarFieldFilter extends DateCriterion {
    /**
     * Stays -1 unless the one-argument constructor sets it; this class has no setter.
     */
    private int calendarField = -1;

    public CalendarFieldFilter() {
    }

    public CalendarFieldFilter(int calendarField) {
        this.calendarField = calendarField;
    }

    @Override
    boolean matchesCalendar(Calendar value) {
        // When ConditionFactory.state is 0 the isAtMonth result is negated before it is returned;
        // otherwise it is returned unchanged.
        boolean b = DateUtils.isAtMonth(value,
                getCalendarField());
        return ConditionFactory.state == 0 ? !b : b;
    }

    public int getCalendarField() {
        return calendarField;
    }

    @Override
    public boolean accepts(Criterion value) {
        // With state 0, the cast runs only after super.accepts returns true, and then value must
        // be a CalendarFieldFilter.
        return ConditionFactory.state == 0 ? super.accepts(value)
                && this.getCalendarField() == ((CalendarFieldFilter) value)
                        .getCalendarField() : super.accepts(value);
    }

    @Override
    public boolean equals(Object obj) {
        return ConditionFactory.state == 0 ? obj != null
                && obj.getClass() == CalendarFieldFilter.class
                && this.getCalendarField() == ((CalendarFieldFilter) obj)
                        .getCalendarField()
                : obj != null && obj.getClass() == CalendarFieldFilter.class
                        && (this.getCalendarField() & 1) != 0;
    }
}
