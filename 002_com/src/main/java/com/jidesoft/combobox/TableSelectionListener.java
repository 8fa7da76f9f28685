/*
 * Copies the row selected in the popup table into the combo box as its value, reading the cell in
 * the popup's value column.
 */
package com.jidesoft.combobox;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {
    final TableComboPopup owner;
    final JTable table;

    TableSelectionListener(TableComboPopup aPopup, JTable aTable) {
        owner = aPopup;
        table = aTable;
    }

    public void valueChanged(ListSelectionEvent e) {
        // Changes still in progress are skipped; only the settled selection is applied.
        if (e.getValueIsAdjusting()) {
            return;
        }
        // When the table carries a TRUE selectedByMouseRollover client property, the selection is
        // not copied to the combo box.
        if (Boolean.TRUE.equals(table.getClientProperty("PopupPanel.selectedByMouseRollover"))) {
            return;
        }

        int index = table.getSelectedRow();
        if (index != -1) {
            Object object = table.getModel().getValueAt(index, owner.getValueColumnIndex());
            // The value is set only when it differs from the editor's current item, so reselecting
            // the same value causes no update.
            if (!com.jidesoft.swing.CellValues.isEqual(owner.combo.getEditor().getItem(), object, true)) {
                owner.combo.setSelectedValue(object, false);
            }
        }
    }
}
