/*
 * Window listener that routes the window close button to the dialog's cancel, so closing the
 * window behaves like Cancel.
 */
package com.daltevex.application.treemap.controls.variable;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseListener extends WindowAdapter {

    final VariableDialog dialog;

    CloseListener(VariableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
