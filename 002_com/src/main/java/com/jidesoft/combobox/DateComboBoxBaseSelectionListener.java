/*
 * Copies a date chosen in a CalendarPanel popup into a DateComboBoxBase. It then fires a deselect
 * event for the previous item and a select event for the new date, in that order.
 */
package com.jidesoft.combobox;

import java.awt.event.ItemEvent;
import java.util.Date;

class DateComboBoxBaseSelectionListener implements DateSelectionListener {
    final CalendarPanel panel;
    final DateComboBoxBase comboBox;

    DateComboBoxBaseSelectionListener(DateComboBoxBase dateComboBox, CalendarPanel calendarPanel) {
        this.comboBox = dateComboBox;
        this.panel = calendarPanel;
    }

    public void selectionChanged(DateSelectionEvent dateSelectionEvent) {
        // The previous item must be read before setSelectedItem replaces it, because the deselect
        // event reports it.
        Object selectedItem = this.comboBox.getSelectedItem();
        Date selectedDate = this.panel.getSelectedDate();
        this.comboBox.setSelectedItem(selectedDate, false);
        // 701 is ItemEvent.ITEM_STATE_CHANGED; 2 and 1 are DESELECTED and SELECTED.
        this.comboBox.fireItemStateChanged(new ItemEvent(this.comboBox, 701, selectedItem, 2));
        this.comboBox.fireItemStateChanged(new ItemEvent(this.comboBox, 701, selectedDate, 1));
    }
}
