/*
 * Removes the rows selected in the settings table from the shared settingsRows list and fires one
 * deletion event per removed row.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.ModelUtils;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;

class DeleteSelectedRowsAction extends AbstractAction {

    final PivotComponent model;

    DeleteSelectedRowsAction(PivotComponent model, String name) {
        super(name);
        this.model = model;
    }

    public void actionPerformed(ActionEvent e) {
        if(PivotField.mode == 0){
            if(model.settingsTable.getSelectedRowCount() == 0)
                return;
        }

        // Selected indexes are view rows, and toRootRow maps each one through any wrapping table
        // models to its index in the underlying list.
        int[] rows = model.settingsTable.getSelectedRows();
        for(int i = 0; PivotField.mode == 0 && i < rows.length; i++){
            rows[i] = ModelUtils.toRootRow(model.settingsTable.getModel(), rows[i]);
        }
        Arrays.sort(rows);

        // Removing from the highest index down keeps the lower indexes valid. For example, with
        // rows {1,3}, removing row 1 first would shift the old row 3 down to index 2.
        for(int i = rows.length - 1; PivotField.mode == 0 && i >= 0; i--){
            model.settingsRows.remove(rows[i]);
            model.settingsTableModel.fireTableRowsDeleted(rows[i], rows[i]);
        }
    }
}
