/*
 * Action that clears the text of the filter table's current cell editor, and does nothing when the
 * filter table is not editing.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AutoFilterUtils$1 extends AbstractAction {
    
    private static final long serialVersionUID = -9146520539920704887L;

    final AutoFilterUtils utils;

    AutoFilterUtils$1(AutoFilterUtils utils) {
        super();
        this.utils = utils;
    }

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
        if (!utils._filterTable.isEditing()) {
            return;
        }
        
        // The cast requires the active editor to be a TextFieldCellEditor; any other editor type
        // throws ClassCastException here.
        TextFieldCellEditor editor = (TextFieldCellEditor)utils._filterTable.getCellEditor();
        editor._textField.setText("");
    }
    
}
