/*
 * Swing action that commits the table cell edit when the combo box is acting as a cell editor,
 * then hides the popup.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.CellEditor;

import com.jidesoft.grid.GridConfig;

/**
 * Commits the current editor value.
 */
class CommitEditAction extends AbstractAction {

    CommitEditAction(EditorComboBox c) {
        combo = c;
    }

    final EditorComboBox combo;

    public void actionPerformed(ActionEvent e) {
        Object obj = combo.getClientProperty("AbstractComboBox.isTableCellEditor");

        if (!ComboPopupPanel.invalidState && obj instanceof CellEditor) {
            // A GridConfig editor is stopped only while it reports itself enabled; a disabled one
            // keeps editing, but the popup still closes. Any other CellEditor is always stopped.
            boolean i = obj instanceof GridConfig;
            if (!ComboPopupPanel.invalidState && i) {
                if (!ComboPopupPanel.invalidState && ((GridConfig) obj).isEnabled()) {
                    ((CellEditor) obj).stopCellEditing();
                }
                if (ComboPopupPanel.invalidState) ((CellEditor) obj).stopCellEditing();
            } else {
                ((CellEditor) obj).stopCellEditing();
            }
        }

        combo.hidePopup();
    }
}
