/*
 * Action for the dialog's cancel button. It only hides the dialog and does not call setTabNames,
 * so the pane does not apply the dialog's name order to its tabs.
 */
package com.jidesoft.pane;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OutlookTabbedPane$OptionDialog$5 extends AbstractAction {
    private static final long serialVersionUID = -6132647786506392019L;
    final OutlookTabbedPane.OptionDialog optionDialog;

    OutlookTabbedPane$OptionDialog$5(OutlookTabbedPane.OptionDialog optionDialog, String name) {
        super(name);
        this.optionDialog = optionDialog;
    }

    public void actionPerformed(ActionEvent e) {
        optionDialog.tabbedPane.dialog.setVisible(false);
    }
}
