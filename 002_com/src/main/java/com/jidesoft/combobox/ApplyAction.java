/*
 * Swing action that ignores its event and calls the owning calendar panel's apply method.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyAction extends AbstractAction {
    final CalendarPanel owner;

    ApplyAction(CalendarPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.apply();
    }
}
