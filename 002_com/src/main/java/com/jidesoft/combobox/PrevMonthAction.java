/*
 * Swing action that ignores its event and moves the owning calendar panel to the previous month.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PrevMonthAction extends AbstractAction {
    final CalendarPanel owner;

    PrevMonthAction(CalendarPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.previousMonth();
    }
}
