/*
 * Button listener for OK that hands control to the dialog's save, which writes the field values to
 * the model.
 */
package com.daltevex.application.treemap.controls.variable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {

    final VariableDialog dialog;

    OkListener(VariableDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.save();
    }
}
