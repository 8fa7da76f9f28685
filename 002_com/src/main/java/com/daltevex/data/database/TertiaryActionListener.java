/*
 * Hands each action event to the owning panel's onTertiaryAction, ignoring the event's own
 * contents.
 */
package com.daltevex.data.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TertiaryActionListener implements ActionListener {

    /**
     * Set once in the constructor, so the listener always calls the same panel.
     */
    final DatabasePanel owner;

    TertiaryActionListener(DatabasePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onTertiaryAction();
    }

}
