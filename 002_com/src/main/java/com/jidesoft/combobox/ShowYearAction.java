/*
 * Swing action that ignores its event and switches the owning calendar panel to its year view.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowYearAction extends AbstractAction {
    final CalendarPanel owner;

    ShowYearAction(CalendarPanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.showYearView();
    }
}
