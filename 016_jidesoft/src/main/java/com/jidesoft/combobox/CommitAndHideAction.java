package com.jidesoft.combobox;

import com.jidesoft.grid.AbstractJideCellEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.CellEditor;

class CommitAndHideAction extends AbstractAction {
    private static final long serialVersionUID = 6965229655601970261L;
    final ExComboBox comboBox;

    CommitAndHideAction(ExComboBox comboBox) {
        this.comboBox = comboBox;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object tableCellEditor = this.comboBox.getClientProperty("AbstractComboBox.isTableCellEditor");

        if (tableCellEditor instanceof CellEditor) {
            // A JIDE cell editor is stopped only when its auto-stop setting is on, so with that
            // setting off the popup closes but editing stays open. Any other CellEditor is always
            // stopped.
            if (tableCellEditor instanceof AbstractJideCellEditor) {
                if (((AbstractJideCellEditor) tableCellEditor).isAutoStopCellEditing()) {
                    ((CellEditor) tableCellEditor).stopCellEditing();
                }
            } else {
                ((CellEditor) tableCellEditor).stopCellEditing();
            }
        }

        // Hiding runs whether or not editing was stopped, and also when no cell editor is present.
        this.comboBox.hidePopup();
    }
}
