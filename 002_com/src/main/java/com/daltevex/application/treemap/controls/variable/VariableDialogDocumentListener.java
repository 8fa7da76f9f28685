/*
 * Document listener shared by the dialog's name and expression fields; inserts, removals and
 * attribute changes all re-run validateInput, so OK's enabled state follows every edit.
 */
package com.daltevex.application.treemap.controls.variable;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class VariableDialogDocumentListener implements DocumentListener {

    final VariableDialog dialog;

    VariableDialogDocumentListener(VariableDialog dialog) {
        this.dialog = dialog;
    }

    public void insertUpdate(DocumentEvent documentEvent) {
        dialog.validateInput();
    }

    public void removeUpdate(DocumentEvent documentEvent) {
        dialog.validateInput();
    }

    public void changedUpdate(DocumentEvent documentEvent) {
        dialog.validateInput();
    }
}
