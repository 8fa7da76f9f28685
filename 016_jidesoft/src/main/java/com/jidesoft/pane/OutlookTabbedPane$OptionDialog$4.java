/*
 * Action for the dialog's confirm button. It pushes the current optionNames back to the pane
 * through setTabNames with true and then hides the dialog.
 */
package com.jidesoft.pane;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OutlookTabbedPane$OptionDialog$4 extends AbstractAction {
    private static final long serialVersionUID = -8178607506407332812L;
    final OutlookTabbedPane.OptionDialog optionDialog;

    OutlookTabbedPane$OptionDialog$4(OutlookTabbedPane.OptionDialog optionDialog, String name) {
        super(name);
        this.optionDialog = optionDialog;
    }

    public void actionPerformed(ActionEvent e) {
        optionDialog.tabbedPane.setTabNames(optionDialog.tabbedPane.optionNames, true);
        // Hiding the dialog does not dispose of it, so the same dialog can be shown again.
        optionDialog.tabbedPane.dialog.setVisible(false);
    }
}
