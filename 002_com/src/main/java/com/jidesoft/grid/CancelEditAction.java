/*
 * Keyboard action that cancels editing on the header text editor it was built with, by calling its
 * cancelCellEditing.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CancelEditAction extends AbstractAction {
    final HeaderTextCellEditor editor;

    CancelEditAction(HeaderTextCellEditor headerTextCellEditor) {
        editor = headerTextCellEditor;
    }

    public void actionPerformed(ActionEvent e) {
        editor.cancelCellEditing();
    }
}
