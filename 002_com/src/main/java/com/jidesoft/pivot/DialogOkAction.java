/*
 * OK action for a ResultDialog: it stores PivotDialog.DEFAULT_SIZE as the dialog result and then
 * hides the dialog. The result is set first so it is ready when the dialog closes.
 */
package com.jidesoft.pivot;

import com.jidesoft.dialog.ResultDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DialogOkAction extends AbstractAction {

    final HeaderModel pivot;
    final ResultDialog dialog;

    DialogOkAction(HeaderModel pivot, String name, ResultDialog dialog) {
        super(name);
        this.pivot = pivot;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        this.dialog.setDialogResult(PivotDialog.DEFAULT_SIZE);
        this.dialog.setVisible(false);
    }
}
