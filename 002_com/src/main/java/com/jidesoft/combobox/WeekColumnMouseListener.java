/*
 * Mouse listener for one weekday column of the panel's six-row day grid. On a left click, when the
 * span model's selection count is 2, it passes each day in that column to selectDate. Days outside
 * the shown month are skipped when range is enabled. In multi-select mode, days already selected
 * are skipped unless every eligible day in the column is already selected, and in that case all of
 * them are passed again.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.CellValues;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.SwingUtilities;

class WeekColumnMouseListener extends MouseAdapter {
    /**
     * Added to i * 7 to reach this column's cell in each of the six rows of dayIndexes.
     */
    final int column;
    final CalendarPanel owner;

    WeekColumnMouseListener(CalendarPanel owner, int column) {
        this.owner = owner;
        this.column = column;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        DateSpanModel model = owner.getSpanModel();
        // Any selection count other than 2, or any button other than the left one, leaves the
        // click unhandled.
        if (model.getSelectionCount() != 2 || !SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        Date startDate = null;
        Date endDate = null;
        if (owner.isRangeEnabled()) {
            // The start is the calendar's time and the end is one month later minus one day; for
            // example, March 1 gives March 1 to March 31.
            Calendar calendar = owner.getMonthCalendar();

            startDate = calendar.getTime();
            calendar.add(Calendar.MONTH, 1);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            endDate = calendar.getTime();
        }

        // Stays true when multi-select is off, so the skip rule in the second loop never applies
        // then.
        boolean rowContains = true;
        if (owner.isMultiSelect()) { // whether all days in range are selected
            for (int i = 0; i < 6; i++) {
                // Cell i * 7 + column is this column in row i; for example, column 3 reads cells
                // 3, 10, 17, 24, 31 and 38.
                Date date = (Date) owner.dayDates.get(owner.dayIndexes[i * 7 + this.column]);
                // Null dates and dates outside the month range do not count against the column
                // being fully selected.
                if (date == null) {
                    continue;
                }
                else if (startDate != null && date.before(startDate)) {
                    continue;
                }
                else if (endDate != null && date.after(endDate)) {
                    continue;
                }
                else if (!model.containsDate(date)) {
                    rowContains = false;
                    break;
                }
            }
        }

        // Cleared only after a selectDate call, so skipped cells do not use up the first
        // selection.
        boolean firstSelection = true;
        for (int i = 0; i < 6; i++) {
            Date date = (Date) owner.dayDates.get(owner.dayIndexes[i * 7 + this.column]);
            if (date == null) {
                continue;
            }
            else if (startDate != null && date.before(startDate)) {
                continue;
            }
            else if (endDate != null && date.after(endDate)) {
                continue;
            }
            else if (owner.isMultiSelect() && !rowContains && model.containsDate(date)) {
                continue; // unless all dates are selected, the already selected ones are left as they are
            }
            // Later dates, or any date when multiple selection is allowed, get the add flag; the
            // first date replaces unless the menu shortcut is held. Shift is ignored when
            // multiple selection is allowed.
            owner.selectDate(date, owner.isAllowMultiple() || !firstSelection || CellValues.isMenuShortcutKeyDown(e), !owner.isAllowMultiple() && (e.getModifiers() & InputEvent.SHIFT_MASK) != 0);
            firstSelection = false;
        }
    }
}
