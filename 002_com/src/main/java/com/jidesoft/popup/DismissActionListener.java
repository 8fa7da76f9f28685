/*
 * Action listener that hides the owning popup with hidePopup(true) on every action event.
 * ActionHandler calls dismissPopup instead.
 */
package com.jidesoft.popup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DismissActionListener implements ActionListener {
    final Popup owner;

    DismissActionListener(Popup owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.hidePopup(true);
    }
}
