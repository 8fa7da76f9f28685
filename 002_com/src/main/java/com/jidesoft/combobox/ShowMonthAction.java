/*
 * Swing action that ignores its event and switches the owning calendar panel to its month view.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowMonthAction extends AbstractAction {
    final CalendarPanel owner;

    ShowMonthAction(CalendarPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.showMonthView();
    }
}
