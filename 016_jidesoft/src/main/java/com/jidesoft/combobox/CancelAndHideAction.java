/*
 * Cancels any table cell edit in progress and then closes the combo box popup.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.CellEditor;

class CancelAndHideAction extends AbstractAction {
    private static final long serialVersionUID = 2626780908578421972L;
    final ExComboBox comboBox;

    CancelAndHideAction(ExComboBox comboBox) {
        this.comboBox = comboBox;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // When the combo box is used as a table cell editor, this client property holds that
        // editor. Any other value, including null, skips the cancel step, and the popup is still
        // hidden.
        Object tableCellEditor = this.comboBox.getClientProperty("AbstractComboBox.isTableCellEditor");

        if (tableCellEditor instanceof CellEditor) {
            ((CellEditor) tableCellEditor).cancelCellEditing();
        }

        this.comboBox.hidePopup();
    }
}
