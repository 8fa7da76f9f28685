package com.jidesoft.combobox;

import java.awt.event.ItemEvent;
import java.util.Date;

/**
 * Forwards a date chosen in the panel to a DateExComboBox and reports the change as a pair of item
 * events.
 */
class DateExComboBoxClosure implements DateSelectionListener {

    final DateChooserPanel dateChooserPanel;
    final DateExComboBox comboBox;

    DateExComboBoxClosure(DateExComboBox comboBox, DateChooserPanel dateChooserPanel) {
        this.comboBox = comboBox;
        this.dateChooserPanel = dateChooserPanel;
    }

    public void valueChanged(DateSelectionEvent evt) {
        // The old item is read before setSelectedItem replaces it, so the DESELECTED event carries
        // the previous value, followed by SELECTED with the new date.
        Object oldDate = comboBox.getSelectedItem();
        Date newDate = dateChooserPanel.getSelectedDate();
        comboBox.setSelectedItem(newDate, false);
        comboBox.fireItemStateChanged(new ItemEvent(comboBox, ItemEvent.ITEM_STATE_CHANGED, oldDate, ItemEvent.DESELECTED));
        comboBox.fireItemStateChanged(new ItemEvent(comboBox, ItemEvent.ITEM_STATE_CHANGED, newDate, ItemEvent.SELECTED));
    }
}
