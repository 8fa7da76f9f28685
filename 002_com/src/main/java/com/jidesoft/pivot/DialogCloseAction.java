/*
 * Close action for a ResultDialog: it sets the result to -1 before hiding the dialog, so the value
 * is already in place when a modal caller resumes.
 */
package com.jidesoft.pivot;

import com.jidesoft.dialog.ResultDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DialogCloseAction extends AbstractAction{

    final HeaderModel pivot;
    final ResultDialog dialog;

    DialogCloseAction(HeaderModel pivot, String name, ResultDialog dialog) {
        super(name);
        this.pivot = pivot;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        this.dialog.setDialogResult(-1);
        this.dialog.setVisible(false);
    }
}
