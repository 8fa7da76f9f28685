/*
 * Enables or disables the move-up and move-down buttons whenever the option list selection
 * changes. Move up is disabled on the first entry, and move down is disabled on the last entry.
 */
package com.jidesoft.pane;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class OutlookTabbedPane$OptionDialog$7 implements ListSelectionListener {
    final OutlookTabbedPane.OptionDialog optionDialog;

    OutlookTabbedPane$OptionDialog$7(OutlookTabbedPane.OptionDialog optionDialog) {
        this.optionDialog = optionDialog;
    }

    public void valueChanged(ListSelectionEvent e) {
        int index = optionDialog.tabbedPane.optionList.getSelectedIndex();

        // The null checks skip any button that has not been set on the pane.
        if (optionDialog.tabbedPane.moveUpButton != null) {
            optionDialog.tabbedPane.moveUpButton.setEnabled(index != 0);
        }
        if (optionDialog.tabbedPane.moveDownButton != null) {
            // For a list of 4 entries, index 3 disables move down.
            optionDialog.tabbedPane.moveDownButton.setEnabled(index != optionDialog.tabbedPane.optionListModel.getSize() - 1);
        }
    }
}
