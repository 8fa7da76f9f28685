/*
 * Action listener for the popup's Reset button; it clears the selection in the owning chooser
 * panel's list.
 */
package com.daltevex.jide;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetButtonListener implements ActionListener {
    final ResetListComponent owner;

    ResetButtonListener(ResetListComponent owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        // Clears every selection in the popup's list.
        owner.getList().clearSelection();
    }
}
