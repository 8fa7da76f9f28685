package com.jidesoft.grid;

import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

/**
 * Action that opens the customizer's dialog for choosing more columns, given the fixed and hidden
 * column indices.
 */
class TableColumnChooserPopupMenuCustomizerClosure9
        extends AbstractAction {
    private static final long serialVersionUID = 4928261057050416186L;

    final JTable table;
    final int[] fixedColumns;
    final int[] hiddenColumns;
    final TableColumnChooserPopupMenuCustomizer customizer;

    TableColumnChooserPopupMenuCustomizerClosure9(
            TableColumnChooserPopupMenuCustomizer paramTableColumnChooserPopupMenuCustomizer, String paramString,
            JTable paramJTable, int[] paramArrayOfInt1, int[] paramArrayOfInt2) {
        super(paramString);
        this.customizer = paramTableColumnChooserPopupMenuCustomizer;
        this.table = paramJTable;
        // Arrays are held by reference, so later changes by the caller are seen when the dialog is
        // built.
        this.fixedColumns = paramArrayOfInt1;
        this.hiddenColumns = paramArrayOfInt2;
    }

    public void actionPerformed(ActionEvent paramActionEvent) {
        Dialog localDialog = this.customizer.createMoreDialog(this.table, this.fixedColumns, this.hiddenColumns);
        // The customizer may return null, in which case the action does nothing.
        if (localDialog != null) {
            localDialog.setVisible(true);
        }
    }
}
