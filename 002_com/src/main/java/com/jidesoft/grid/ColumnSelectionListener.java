/*
 * Keeps the panel's edit and remove buttons and its selectedColumn in step with the list
 * selection, enabling them only when a UserColumn is selected. It relies on list position and
 * columnModel index naming the same column.
 */
package com.jidesoft.grid;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ColumnSelectionListener implements ListSelectionListener {
    final AddCalculatedColumnPanel owner;

    ColumnSelectionListener(AddCalculatedColumnPanel owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        // Events that arrive while the selection is still being adjusted are skipped; only the
        // final event is acted on.
        if (ColumnBase.flag == 0 && e.getValueIsAdjusting()) {
            return;
        }

        int index = owner.list.getSelectedIndex();
        if (ColumnBase.flag == 0 && index != -1) {
            GridColumn col = owner.columnModel.getColumn(index);
            if (ColumnBase.flag != 0) return;
            if (col instanceof UserColumn) {
                owner.editButton.setEnabled(true);
                owner.removeButton.setEnabled(true);
                owner.selectedColumn = (UserColumn) col;
                return;
            }
        }
        if (ColumnBase.flag != 0) return;

        // nothing selected or not a user column
        owner.editButton.setEnabled(false);
        owner.removeButton.setEnabled(false);
        owner.selectedColumn = null;
    }
}
