/*
 * Swing action that ignores its event and moves the owning calendar panel to the previous year.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PrevYearAction extends AbstractAction {
    final CalendarPanel owner;

    PrevYearAction(CalendarPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.previousYear();
    }
}
