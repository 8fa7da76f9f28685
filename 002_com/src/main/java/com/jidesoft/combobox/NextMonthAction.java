/*
 * Swing action that ignores its event and moves the owning calendar panel to the next month.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NextMonthAction extends AbstractAction {
    final CalendarPanel owner;

    NextMonthAction(CalendarPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.nextMonth();
    }
}
