/*
 * Pushes the date chosen in the panel into a DateComboBox, skipping the update when the editor
 * already shows that date.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.JideSwingUtilities;

import java.util.Calendar;
import java.util.Date;

class DateComboBoxClosure implements DateSelectionListener {

    final DateChooserPanel dateChooserPanel;
    final DateComboBox comboBox;

    DateComboBoxClosure(DateComboBox comboBox, DateChooserPanel dateChooserPanel) {
        this.comboBox = comboBox;
        this.dateChooserPanel = dateChooserPanel;
    }

    public void valueChanged(DateSelectionEvent dateSelectionEvent) {
        Date date = dateChooserPanel.getSelectedDate();
        Object editor = comboBox.getEditor().getItem();
        // A Calendar in the editor is compared by its time, so a Calendar and a Date for the same
        // instant count as equal.
        if ((editor instanceof Date && editor.equals(date)) || (editor instanceof Calendar && ((Calendar) editor).getTime().equals(date))) {
            // no need to set
        }
        else {
            // If the date differs from the panel's in-memory date, the editor is updated first and
            // setSelectedItem gets false; otherwise the one-argument setSelectedItem is used.
            if (!JideSwingUtilities.equals(date, dateChooserPanel.getSelectedDateInMemory())) {
                comboBox.getEditor().setItem(date);
                comboBox.setSelectedItem(date, false);
            }
            else {
                comboBox.setSelectedItem(date);
            }
            // Selects the editor's whole text after each update.
            comboBox.getEditor().selectAll();
        }
    }
}
