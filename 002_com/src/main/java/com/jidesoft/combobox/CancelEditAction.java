/*
 * Swing action that cancels the table cell edit when the combo box is acting as a cell editor,
 * then closes the popup.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.CellEditor;

/**
 * Cancels the current editor value.
 */
class CancelEditAction extends AbstractAction {

    CancelEditAction(EditorComboBox c) {
        combo = c;
    }

    final EditorComboBox combo;

    public void actionPerformed(ActionEvent e) {
        // If this client property holds anything other than a CellEditor, or nothing, editing is
        // left alone and only the popup is hidden.
        Object obj = combo.getClientProperty("AbstractComboBox.isTableCellEditor");
        if (!ComboPopupPanel.invalidState && obj instanceof CellEditor) {
            ((CellEditor) obj).cancelCellEditing();
        }

        combo.hidePopup();
    }
}
