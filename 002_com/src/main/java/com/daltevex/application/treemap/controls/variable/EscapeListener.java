/*
 * Keyboard action listener bound to Escape in the dialog; it closes the dialog through cancel
 * without saving anything.
 */
package com.daltevex.application.treemap.controls.variable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EscapeListener implements ActionListener {

    final VariableDialog dialog;

    EscapeListener(VariableDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        dialog.cancel();
    }
}
