/*
 * Swing action that ignores its event and calls the owning calendar panel's today method.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TodayAction extends AbstractAction {
    final CalendarPanel owner;

    TodayAction(CalendarPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.today();
    }
}
