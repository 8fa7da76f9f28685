/*
 * Cancel action for a ResultDialog: it records result 0 and then hides the dialog, so a caller
 * that showed the dialog modally reads 0 once it returns.
 */
package com.jidesoft.pivot;

import com.jidesoft.dialog.ResultDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DialogCancelAction extends AbstractAction{

    final HeaderModel pivot;
    final ResultDialog dialog;

    DialogCancelAction(HeaderModel pivot, String name, ResultDialog dialog) {
        super(name);
        this.pivot = pivot;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        this.dialog.setDialogResult(0);
        this.dialog.setVisible(false);
    }
}
