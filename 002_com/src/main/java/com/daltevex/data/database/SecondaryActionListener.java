/*
 * Hands each action event to the owning panel's onSecondaryAction, ignoring the event's own
 * contents.
 */
package com.daltevex.data.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondaryActionListener implements ActionListener {

    /**
     * Set once in the constructor, so the listener always calls the same panel.
     */
    final DatabasePanel owner;

    SecondaryActionListener(DatabasePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onSecondaryAction();
    }

}
