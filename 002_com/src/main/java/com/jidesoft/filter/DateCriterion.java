/*
 * Base for date criteria: matches converts a Date to a default-zone Calendar, passes a Calendar
 * straight to matchesCalendar, and lets any other value, null included, match.
 */
package com.jidesoft.filter;

import java.util.Calendar;
import java.util.Date;

public abstract class DateCriterion extends FilterCondition {
    public boolean matches(Object object) {
        if (object instanceof Date) {
            return matchesDate((Date) object);
        } else if (object instanceof Calendar) {
            return matchesCalendar((Calendar) object);
        }
        else return true;
    }

    protected boolean matchesDate(Date object) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(object);
        return matchesCalendar(calendar);
    }

    abstract boolean matchesCalendar(Calendar calendar);

    @Override
    public boolean accepts(Criterion criterion) {
        // Any two instances of the same subclass accept each other; nothing beyond the class is
        // compared.
        return getClass() == criterion.getClass();
    }
}
