/*
 * Closes the registration dialog when Cancel is pressed, disposing it without validating or saving
 * anything the user typed.
 */
package com.daltevex.license2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class CancelListener implements ActionListener {
    final ShowDialogTask parent;
    private final JDialog dialog;

    CancelListener(ShowDialogTask parent, JDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
