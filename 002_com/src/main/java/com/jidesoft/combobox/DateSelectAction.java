/*
 * Action that selects the panel's current calendar date and passes along whether the menu shortcut
 * key and Shift were held.
 */
package com.jidesoft.combobox;

import com.jidesoft.swing.CellValues;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DateSelectAction extends AbstractAction {
    final CalendarPanel owner;

    DateSelectAction(CalendarPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(final ActionEvent e) {
        // With no current calendar there is no date to select, so the action does nothing.
        if (owner.calendar == null) {
            return;
        }
        owner.selectDate(owner.calendar.getTime(), CellValues.isMenuShortcutKeyDown(e), (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0);
    }
}
