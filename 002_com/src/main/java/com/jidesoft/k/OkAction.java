/*
 * OK action for the tab options dialog: it applies the edited order in orderedTitles to the pane
 * through reorderTabs, then hides the dialog.
 */
package com.jidesoft.k;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OkAction extends AbstractAction {
    final TabOptionsDialog dialog;

    OkAction(TabOptionsDialog tOD,String text) {
        super(text);
        dialog = tOD;
    }
    public void actionPerformed(ActionEvent e) {
        dialog.tabbedPane.reorderTabs(dialog.tabbedPane.orderedTitles, true);

        dialog.tabbedPane.optionsDialog.setVisible(false);
    }
}
