/*
 * Forwards only SELECTED item events to the combo box's onItemSelected, passing the selected item.
 * DESELECTED events, which Swing also fires on a selection change, are ignored.
 */
package com.jidesoft.filter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ItemSelectionListener implements ItemListener {
    final FilterComboBox nonValueComboBox;

    ItemSelectionListener(final FilterComboBox nonValueComboBox) {
        this.nonValueComboBox = nonValueComboBox;
    }

    public void itemStateChanged(final ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            nonValueComboBox.onItemSelected(e.getItem());
        }
    }
}
