/*
 * Action listener that dismisses the owning popup on every action event, whatever the event
 * contains.
 */
package com.jidesoft.popup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionHandler implements ActionListener {
    final Popup owner;

    ActionHandler(Popup owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.dismissPopup();
    }
}
