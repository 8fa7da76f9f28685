package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.CellEditor;

class CancelEditingAction extends AbstractAction {
    final AbstractEditorComboBox owner;

    CancelEditingAction(AbstractEditorComboBox aCombo) {
        owner = aCombo;
    }

    /**
     * Cancels the cell editor stored in the client property, if any, and then ends the editing of the combo box.
     *
     * @param e the ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        // A CellEditor found in the client property is cancelled, discarding its edit. endEditing
        // runs either way.
        Object cellEditor = owner.getClientProperty("AbstractComboBox.isTableCellEditor");
        if (cellEditor instanceof CellEditor) {
            ((CellEditor) cellEditor).cancelCellEditing();
        }
        owner.endEditing();
    }
}
