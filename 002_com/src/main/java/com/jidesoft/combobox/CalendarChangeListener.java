package com.jidesoft.combobox;

import java.awt.event.ItemEvent;
import java.util.Calendar;

/**
 * CalendarChangeListener responds to a change of the CalendarPanel's month or year by setting the
 * combo box date to the calendar's date.
 */
class CalendarChangeListener implements java.beans.PropertyChangeListener {

    /**
     * {@inheritDoc}
     */
    public void propertyChange(java.beans.PropertyChangeEvent evt) {
        // Captured before setDate so the DESELECTED event carries the previous item.
        Object oldSelection = comboBox.getSelectedItem();
        // Runs on every month or year change and takes the panel's whole calendar date.
        Calendar selectedCal = calendarPane.getCalendar();
        comboBox.setDate(selectedCal.getTime(), false);
        // Deselect fires before select, so listeners see the old item leave before the new one
        // arrives.
        comboBox.fireItemStateChanged(new ItemEvent(comboBox, ItemEvent.ITEM_STATE_CHANGED, oldSelection, ItemEvent.DESELECTED));
        comboBox.fireItemStateChanged(new ItemEvent(comboBox, ItemEvent.ITEM_STATE_CHANGED, selectedCal.getTime(), ItemEvent.SELECTED));
    }

    /**
     * Creates a new listener.
     */
    CalendarChangeListener(DateCalendarBuilder comboBox, CalendarPanel2 calendarPane) {
        this.comboBox = comboBox;
        this.calendarPane = calendarPane;
    }

    final DateCalendarBuilder comboBox;
    final CalendarPanel2 calendarPane;

}
