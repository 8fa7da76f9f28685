/*
 * Swing action that ignores its event and moves the owning calendar panel to the next year.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class NextYearAction extends AbstractAction {
    final CalendarPanel owner;

    NextYearAction(CalendarPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.nextYear();
    }
}
