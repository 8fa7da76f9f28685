/*
 * Swing action that ignores its event and calls the owning calendar panel's clear method.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ClearAction extends AbstractAction {
    final CalendarPanel owner;

    ClearAction(CalendarPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.clear();
    }
}
