/*
 * Date filter that accepts only days after today within the current month and year. The minimum
 * bound is the current moment, which the filter itself rejects, and the maximum is the last day of
 * this month at the current time.
 */
package com.jidesoft.combobox;

import java.util.Calendar;

final class DefaultDateModelClosure4 implements DateFilter{
    @Override
    public boolean isDateValid(Calendar date) {
        Calendar today = Calendar.getInstance();
        return date.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                    && date.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && date.get(Calendar.DAY_OF_MONTH) > today.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public Calendar getMaxDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar;
    }

    @Override
    public Calendar getMinDate() {
        return Calendar.getInstance();
    }
}
