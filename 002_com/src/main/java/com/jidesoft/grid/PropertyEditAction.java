/*
 * Opens a CalculatedColumnDialog prefilled with the panel's selected column name and expression,
 * then writes the edited expression and name back to that column and repaints the panel's list.
 * The dialog is owned by the window holding the panel when that window is a Frame or a Dialog, and
 * by a null Frame otherwise. When GridFlags.mode is 0 the edit is applied only if the dialog
 * result is 0 and the expression is non-null and not blank.
 */
package com.jidesoft.grid;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.jidesoft.swing.CellValues;

class PropertyEditAction extends AbstractAction {
    final String dialogTitle;
    final AddCalculatedColumnPanel table;

    PropertyEditAction(AddCalculatedColumnPanel table, String name, String dialogTitle) {
        super(name);
        this.table = table;
        this.dialogTitle = dialogTitle;
    }

    public void actionPerformed(ActionEvent event) {
        int mode = GridFlags.mode;
        Window window = CellValues.getWindowForComponent(this.table);
        boolean ownerMatches = window instanceof Frame;
        CalculatedColumnDialog dialog;
        create:
        {
            if (mode == 0) {
                if (ownerMatches) {
                    dialog = new CalculatedColumnDialog((Frame) window, dialogTitle, "", "");
                    break create;
                }
                ownerMatches = window instanceof Dialog;
            }
            if (ownerMatches) {
                dialog = new CalculatedColumnDialog((Dialog) window, dialogTitle, "", "");
                if (mode == 0) {
                    break create;
                }
            }
            dialog = new CalculatedColumnDialog((Frame) null, dialogTitle, "", "");
        }
        // The panel's selectedColumn must be set before this action runs, since it is read here
        // without a null check.
        dialog.setColumnName(this.table.selectedColumn.getName());
        dialog.setExpression(this.table.selectedColumn.getExpression());
        dialog.pack();
        dialog.setLocationRelativeTo(this.table);
        dialog.setVisible(true);
        if (mode == 0 && dialog.getDialogResult() != 0) {
            return;
        }
        String expression = dialog.getExpression();
        String title = dialog.getColumnName();

        String trimmed = expression;
        if (mode == 0) {
            if (expression == null) {
                return;
            }
            trimmed = expression.trim();
        }

        if (trimmed.length() <= 0) {
            return;
        }
        // The untrimmed expression is stored, so an entry such as " a+b " passes the blank check
        // and is saved with its spaces.
        this.table.selectedColumn.setExpression(expression);
        this.table.selectedColumn.setTitle(title);
        this.table.list.repaint();
    }

}
