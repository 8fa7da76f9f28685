/*
 * Swing action that ignores its event and calls the owning calendar panel's selectAll method.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectAllAction extends AbstractAction {
    final CalendarPanel owner;

    SelectAllAction(CalendarPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.selectAll();
    }
}
