/*
 * Moves the selected entry of the option dialog's check-box list down by one place. The name and
 * its checked flag are swapped with the entry below. A new model is then built from the names, the
 * selection follows the moved entry, and the checked flags are applied again in their new order.
 */
package com.jidesoft.pane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OutlookTabbedPane$OptionDialog$2 implements ActionListener {
    final OutlookTabbedPane.OptionDialog optionDialog;

    OutlookTabbedPane$OptionDialog$2(OutlookTabbedPane.OptionDialog optionDialog) {
        this.optionDialog = optionDialog;
    }

    public void actionPerformed(ActionEvent e) {
        int index = optionDialog.tabbedPane.optionList.getSelectedIndex();
        if (index >= 0) {
            String name = optionDialog.tabbedPane.optionNames[index];
            // The checked flags are read out before the model is replaced so that they can be
            // restored afterwards.
            boolean[] b = new boolean[optionDialog.tabbedPane.optionList.getModel().getSize()];
            for (int i = 0; i < b.length; i++) {
                b[i] = optionDialog.tabbedPane.optionList.getCheckBoxListSelectionModel().isSelectedIndex(i);
            }
            // For example, names A,B,C with index 0 selected become B,A,C, and the selection moves
            // to index 1.
            optionDialog.tabbedPane.optionNames[index] = optionDialog.tabbedPane.optionNames[index + 1];
            optionDialog.tabbedPane.optionNames[index + 1] = name;

            boolean tempBool = b[index];
            b[index] = b[index + 1];
            b[index + 1] = tempBool;

            optionDialog.tabbedPane.optionListModel = optionDialog.createListModel(optionDialog.tabbedPane.optionNames);
            optionDialog.tabbedPane.optionList.setModel(optionDialog.tabbedPane.optionListModel);
            optionDialog.tabbedPane.optionList.setSelectedIndex(index + 1);

            // Clearing first means the only checks left are those copied from the swapped flag
            // array.
            optionDialog.tabbedPane.optionList.getCheckBoxListSelectionModel().clearSelection();
            for (int i = 0; i < b.length; i++) {
                if (b[i]) {
                    optionDialog.tabbedPane.optionList.getCheckBoxListSelectionModel().addSelectionInterval(i, i);
                }
            }
        }
    }
}
