/*
 * Date range for the month that contains the current time; each method reads a fresh
 * Calendar.getInstance(), so the range moves as time passes and nothing is kept between calls.
 */
package com.jidesoft.combobox;

import java.util.Calendar;

/**
     * Matches all dates in the current month.
     */
final class CurrentMonthRange implements com.jidesoft.combobox.CalendarRange {
        public boolean isInRange(Calendar value) {
            boolean flag = ComboPopupPanel.flag;
            Calendar now = Calendar.getInstance();
            // Both month and year must equal today's values, so the same month in another year is
            // rejected.
            if (flag || (!flag && value.get(Calendar.MONTH) == now.get(Calendar.MONTH))) {
                return (flag || (!flag && value.get(Calendar.YEAR) == now.get(Calendar.YEAR)));
            }
            return false;
        }

        public Calendar getEndDate() {
            Calendar now = Calendar.getInstance();
            // Uses the real length of the current month, e.g. 29 in a leap-year February; the time
            // of day stays that of now.
            now.set(Calendar.DATE, now.getActualMaximum(Calendar.DATE));
            return now;
        }

        public Calendar getStartDate() {
            Calendar now = Calendar.getInstance();
            now.set(Calendar.DATE, now.getActualMinimum(Calendar.DATE));
            return now;
        }
    }
