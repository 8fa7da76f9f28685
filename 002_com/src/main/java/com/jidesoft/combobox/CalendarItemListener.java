/*
 * Keeps a calendar panel's calendar field in step with its selected item, then updates the panel
 * view after each selection.
 */
package com.jidesoft.combobox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;

class CalendarItemListener implements ItemListener {
    final CalendarPanel owner;

    CalendarItemListener(CalendarPanel owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent e) {
        // Deselection events return early, so each change of selection is handled once, on its
        // SELECTED event.
        if (e.getStateChange() != ItemEvent.SELECTED)
            return;

        final Object selectedObject = owner.getSelectedItem();

        if (selectedObject instanceof Calendar) {
            owner.calendar = (Calendar) selectedObject;
            owner.refreshCalendar();
            owner.setDisplayRange(owner.getRangeStart(), owner.getRangeEnd());
        }
        else if (selectedObject instanceof Date) {
            // A Date is wrapped in a new calendar from the panel, so the refresh and range code
            // always works on a Calendar.
            owner.calendar = owner.newCalendar();
            owner.calendar.setTime((Date) selectedObject);
            owner.refreshCalendar();
            owner.setDisplayRange(owner.getRangeStart(), owner.getRangeEnd());
        }
        else {
            // Any other item, null included, clears the calendar; updateView still runs
            // afterwards.
            owner.calendar = null;
        }
        owner.updateView();
    }
}
