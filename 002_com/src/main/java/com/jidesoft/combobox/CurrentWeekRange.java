/*
 * Date range for the week that contains the current time, rebuilt from Calendar.getInstance() on
 * every call, so nothing is cached between calls.
 */
package com.jidesoft.combobox;

import java.util.Calendar;

/**
     * Matches all dates in the current week.
     */
final class CurrentWeekRange implements com.jidesoft.combobox.CalendarRange {
        public boolean isInRange(Calendar value) {
            boolean flag = ComboPopupPanel.flag;
            Calendar now = Calendar.getInstance();
            // Matches when both WEEK_OF_YEAR and YEAR equal today's values, with weeks numbered as
            // the default calendar numbers them.
            if (flag || (!flag && value.get(Calendar.WEEK_OF_YEAR) == now.get(Calendar.WEEK_OF_YEAR))) {
                return (flag || (!flag && value.get(Calendar.YEAR) == now.get(Calendar.YEAR)));
            }
            return false;
        }

        public Calendar getEndDate() {
            Calendar now = Calendar.getInstance();
            // Moves to the highest DAY_OF_WEEK value (Saturday in a Gregorian calendar) of the
            // current week, keeping the current time of day.
            now.set(Calendar.DAY_OF_WEEK, now.getActualMaximum(Calendar.DAY_OF_WEEK));
            return now;
        }

        public Calendar getStartDate() {
            Calendar now = Calendar.getInstance();
            now.set(Calendar.DAY_OF_WEEK, now.getActualMinimum(Calendar.DAY_OF_WEEK));
            return now;
        }
    }
