/*
 * Pushes a CalendarPanel's selected date into a DateComboBox. It returns early when the editor
 * already holds that date as a Date or Calendar. Otherwise it updates the editor and selection, or
 * only calls selectItem, and it ends by selecting all editor text. This holds while
 * ComboPopupPanel.invalidState is false.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.CellValues;

import java.util.Calendar;
import java.util.Date;

class DateComboBoxSelectionListener implements DateSelectionListener {
    final CalendarPanel panel;
    final DateComboBox dateComboBox;

    DateComboBoxSelectionListener(DateComboBox dateComboBox2, CalendarPanel calendarPanel) {
        this.dateComboBox = dateComboBox2;
        this.panel = calendarPanel;
    }

    public void selectionChanged(DateSelectionEvent dateSelectionEvent) {
        boolean z = ComboPopupPanel.invalidState;
        Date d = this.panel.getSelectionModel().getSelectedDate();
        Object item = this.dateComboBox.getEditor().getItem();
        boolean matches = item instanceof Date;
        if (!z) {
            // Nothing to do when the editor already shows this date.
            if (matches && item.equals(d)) {
                return;
            }
            matches = item instanceof Calendar;
            // A Calendar in the editor is compared by its time, so equal instants count as the
            // same date whatever the calendar's zone.
            if (matches && ((Calendar) item).getTime().equals(d)) {
                return;
            }
            // When the editor differs but the date equals the panel's selected calendar time, only
            // selectItem runs. Otherwise the editor item is set first and then the combo
            // selection, with false as the second argument.
            matches = CellValues.areEqual(d, this.panel.getSelectedCalendarTime());
        }
        if (!matches) {
            this.dateComboBox.getEditor().setItem(d);
            this.dateComboBox.setSelectedItem(d, false);
            if (z) {
                this.dateComboBox.selectItem(d);
            }
        } else {
            this.dateComboBox.selectItem(d);
        }
        this.dateComboBox.getEditor().selectAll();
    }
}
