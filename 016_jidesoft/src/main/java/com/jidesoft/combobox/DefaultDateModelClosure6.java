/*
 * Date filter limited to the current year. The bounds are today moved to day 1 of the year and to
 * its last day, which getActualMaximum gives as 365, or 366 in a leap year.
 */
package com.jidesoft.combobox;

import java.util.Calendar;

final class DefaultDateModelClosure6 implements DateFilter {
    @Override
    public boolean isDateValid(Calendar date) {
        Calendar today = Calendar.getInstance();
        return date.get(Calendar.YEAR) == today.get(Calendar.YEAR);
    }

    @Override
    public Calendar getMaxDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
        return calendar;
    }

    @Override
    public Calendar getMinDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_YEAR, calendar.getActualMinimum(Calendar.DAY_OF_YEAR));
        return calendar;
    }
}
