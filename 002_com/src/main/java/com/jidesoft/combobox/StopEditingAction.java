package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.CellEditor;

import com.jidesoft.grid.GridConfig;

class StopEditingAction extends AbstractAction {
    final AbstractEditorComboBox owner;

    StopEditingAction(AbstractEditorComboBox aCombo) {
        owner = aCombo;
    }

    /**
     * Stops the cell editor stored in the client property, if any, and then ends the editing of the combo box.
     *
     * @param e the ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        // The client property may hold the table's cell editor. Any value that is not a CellEditor
        // skips the stop call.
        Object cellEditor = owner.getClientProperty("AbstractComboBox.isTableCellEditor");
        if (cellEditor instanceof CellEditor) {
            // A GridConfig editor is stopped only while enabled. endEditing runs in every case.
            if (cellEditor instanceof GridConfig) {
                if (((GridConfig) cellEditor).isEnabled()) {
                    ((CellEditor) cellEditor).stopCellEditing();
                }
            }
            else {
                ((CellEditor) cellEditor).stopCellEditing();
            }
        }
        owner.endEditing();
    }
}
