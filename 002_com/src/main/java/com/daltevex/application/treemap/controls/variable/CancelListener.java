/*
 * Button listener that closes its VariableDialog through cancel, so nothing typed is written to
 * the model.
 */
package com.daltevex.application.treemap.controls.variable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {

    final VariableDialog dialog;

    CancelListener(VariableDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.cancel();
    }
}
