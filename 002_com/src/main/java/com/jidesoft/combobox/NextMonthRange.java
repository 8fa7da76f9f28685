package com.jidesoft.combobox;

import java.util.Calendar;

final class NextMonthRange implements CalendarRange {
    public boolean isInRange(Calendar calendar) {
        // Calendar.SUNDAY is 1 and Calendar.SATURDAY is 7, so only weekend days match.
        final int dow = calendar.get(Calendar.DAY_OF_WEEK);
        return (dow == 1 || dow == 7);
    }

    public Calendar getStartDate() {
        return null;
    }

    public Calendar getEndDate() {
        return null;
    }
}
