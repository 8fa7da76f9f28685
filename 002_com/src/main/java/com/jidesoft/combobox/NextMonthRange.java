/*
 * Accepts any Saturday or Sunday regardless of month, and returns null for both its start and end
 * dates.
 */
package com.jidesoft.combobox;

import java.util.Calendar;

final class NextMonthRange implements CalendarRange {
    public boolean isInRange(Calendar calendar) {
        // Only weekend days match.
        final int dow = calendar.get(Calendar.DAY_OF_WEEK);
        return (dow == Calendar.SUNDAY || dow == Calendar.SATURDAY);
    }

    public Calendar getStartDate() {
        return null;
    }

    public Calendar getEndDate() {
        return null;
    }
}
