/*
 * Cancel action for the tab options dialog: it hides the dialog and leaves the pane's tabs as they
 * were.
 */
package com.jidesoft.k;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelAction extends AbstractAction {
    final TabOptionsDialog dialog;

    CancelAction(TabOptionsDialog tOD,String s) {
        super(s);
        dialog = tOD;
    }
    public void actionPerformed(ActionEvent e) {
        dialog.tabbedPane.optionsDialog.setVisible(false);
    }
}
