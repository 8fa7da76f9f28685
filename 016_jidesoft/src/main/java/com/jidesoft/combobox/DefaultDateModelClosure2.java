/*
 * Date filter limited to the current week: a date is valid when its week of year and year match
 * today's. The bounds are today with the day of week set to the lowest or highest value Calendar
 * allows, keeping the time of the call.
 */
package com.jidesoft.combobox;

import java.util.Calendar;

final class DefaultDateModelClosure2 implements DateFilter {
    @Override
    public boolean isDateValid(Calendar date) {
        Calendar today = Calendar.getInstance();
        return date.get(Calendar.WEEK_OF_YEAR) == today.get(Calendar.WEEK_OF_YEAR)
                        && date.get(Calendar.YEAR) == today.get(Calendar.YEAR);
    }

    @Override
    public Calendar getMaxDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getActualMaximum(Calendar.DAY_OF_WEEK));
        return calendar;
    }

    @Override
    public Calendar getMinDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getActualMinimum(Calendar.DAY_OF_WEEK));
        return calendar;
    }
}
