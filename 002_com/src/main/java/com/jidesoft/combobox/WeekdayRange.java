/*
 * Range that accepts every date except Saturdays and Sundays, judged by DAY_OF_WEEK.
 */
package com.jidesoft.combobox;

import java.util.Calendar;

/**
     * Matches all days between Monday and Friday, should you wish not to select weekends.
     */
final class WeekdayRange implements com.jidesoft.combobox.CalendarRange {
        public boolean isInRange(Calendar value) {
            boolean flag = ComboPopupPanel.flag;
            int day = value.get(Calendar.DAY_OF_WEEK);
            if (flag || (!flag && day == Calendar.SATURDAY)) {
                return false;
            }
            else if (flag || (!flag && day == Calendar.SUNDAY)) {
                return false;
            }
            else {
                return true;
            }
        }

        /**
         * Having no start or end date, DefaultDateSelectionModel skips this range when computing
         * min and max bounds, so it only filters dates in isAvailable.
         */
        public Calendar getStartDate() {
            return null;
        }

        public Calendar getEndDate() {
            return null;
        }
    }
