/*
 * Moves the highlighted row of the tab options list one place down by swapping it with the next
 * title in orderedTitles. Each row's check mark moves with its title, and the list model is
 * rebuilt from the new order.
 */
package com.jidesoft.k;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveDownListener implements ActionListener {
    final TabOptionsDialog dialog;

    public void actionPerformed(ActionEvent arg0) {
        boolean result = OutlookTabbedPane.guard;
        int index = dialog.tabbedPane.optionsList.getSelectedIndex();
        // Does nothing when no row is highlighted (-1) or the last row is highlighted, since there
        // is no next title to swap with.
        if (index >= 0 && index + 1 < dialog.tabbedPane.orderedTitles.length) {
            String swapOption = dialog.tabbedPane.orderedTitles[index];
            // Check states are saved first, because replacing the model and clearing the check
            // selection below would lose them.
            boolean[] rowIsSelected = new boolean[dialog.tabbedPane.optionsList.getModel().getSize()];
            for (int p = 0; p < rowIsSelected.length; p++) {
                rowIsSelected[p] = dialog.tabbedPane.optionsList.getCheckBoxListSelectionModel().isSelectedIndex(p);
                        if (result) {
                            break;
                        }
            }
            if (!result || rowIsSelected.length == 0) {
                dialog.tabbedPane.orderedTitles[index] = dialog.tabbedPane.orderedTitles[index + 1];
                dialog.tabbedPane.orderedTitles[index + 1] = swapOption;
                // The flags swap with the titles; e.g. moving row 2 down when row 2 is checked and
                // row 3 is not leaves row 3 checked and row 2 unchecked.
                boolean tmp = rowIsSelected[index];
                rowIsSelected[index] = rowIsSelected[index + 1];
                rowIsSelected[index + 1] = tmp;

                // The list is given a fresh model built from the reordered array, and the
                // highlight follows the moved title to index + 1.
                dialog.tabbedPane.optionsModel = dialog.createListModel(dialog.tabbedPane.orderedTitles);
                dialog.tabbedPane.optionsList.setModel(dialog.tabbedPane.optionsModel);
                dialog.tabbedPane.optionsList.setSelectedIndex(index + 1);
                dialog.tabbedPane.optionsList.getCheckBoxListSelectionModel().
                        clearSelection();
            }
                // The saved check states are put back one row at a time on the fresh selection
                // model.
                for (int s = 0; s < rowIsSelected.length; s++) {
                    if (rowIsSelected[s]) {
                        dialog.tabbedPane.optionsList.getCheckBoxListSelectionModel().
                                addSelectionInterval(s, s);
                    }
                    if (result) {
                        break;
                    }
                }
        }
    }

    MoveDownListener(TabOptionsDialog tOD) {
        dialog = tOD;
    }
}
