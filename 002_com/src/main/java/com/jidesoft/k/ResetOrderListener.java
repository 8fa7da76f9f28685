/*
 * Undoes reordering in the options dialog: orderedTitles becomes a copy of the original titles,
 * the list model is rebuilt in that order, and rows are re-checked from the tab buttons' current
 * visibility.
 */
package com.jidesoft.k;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetOrderListener implements ActionListener {
    final TabOptionsDialog dialog;

    public void actionPerformed(ActionEvent arg0) {
        dialog.tabbedPane.orderedTitles = dialog.tabbedPane.copyTitles(dialog.tabbedPane.titles);
        dialog.tabbedPane.optionsModel = dialog.createListModel(dialog.tabbedPane.titles);
        dialog.tabbedPane.optionsList.setModel(dialog.tabbedPane.optionsModel);
        dialog.syncSelection(dialog.tabbedPane.optionsList);
    }

        ResetOrderListener(TabOptionsDialog tOD) {
            dialog = tOD;
    }
}
