/*
 * Hands each action event to the owning panel's onPrimaryAction, ignoring the event's own
 * contents.
 */
package com.daltevex.data.database;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrimaryActionListener implements ActionListener {

    /**
     * Set once in the constructor, so the listener always calls the same panel.
     */
    final DatabasePanel owner;

    PrimaryActionListener(DatabasePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onPrimaryAction();
    }

}
