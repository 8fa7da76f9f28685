/*
 * Mouse listener for one week row of the panel's day grid. On a left click, when the span model's
 * selection count is 2, it passes each of that row's seven days to selectDate. Days outside the
 * shown month are skipped when range is enabled. In multi-select mode, days already selected are
 * skipped unless every eligible day in the row is already selected, and in that case all of them
 * are passed again.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.CellValues;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.SwingUtilities;

class WeekRowMouseListener extends MouseAdapter {
    /**
     * Multiplied by 7 to find the first of this row's seven cells in dayIndexes.
     */
    final int row;
    final CalendarPanel owner;

    WeekRowMouseListener(CalendarPanel owner, int row) {
        this.owner = owner;
        this.row = row;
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
            // example, February 1 in a leap year gives February 1 to February 29.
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
            for (int i = 0; i < 7; i++) {
                // Cells row * 7 through row * 7 + 6 form the week; for example, row 2 reads cells
                // 14 to 20.
                Date date = (Date) owner.dayDates.get(owner.dayIndexes[this.row * 7 + i]);
                // Null dates and dates outside the month range do not count against the row being
                // fully selected.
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
        // selection; Shift is passed only when multiple selection is not allowed.
        boolean firstSelection = true;
        for (int i = 0; i < 7; i++) {
            Date date = (Date) owner.dayDates.get(owner.dayIndexes[this.row * 7 + i]);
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
            // Later dates always use the add flag. The first one uses it only when multiple selection is
            // allowed or the menu shortcut is held.
            owner.selectDate(date, owner.isAllowMultiple() || !firstSelection || CellValues.isMenuShortcutKeyDown(e), !owner.isAllowMultiple() && (e.getModifiers() & InputEvent.SHIFT_MASK) != 0);
            firstSelection = false;
        }
    }
}
