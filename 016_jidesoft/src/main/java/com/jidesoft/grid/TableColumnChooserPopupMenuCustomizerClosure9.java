/*
 * Named action that asks the customizer for a dialog built from the table and two column index
 * arrays, then shows that dialog. The arrays are held by reference, not copied here, so changes
 * made to them before the action fires are seen by createMoreDialog.
 */
package com.jidesoft.grid;

import java.awt.Dialog;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;

class TableColumnChooserPopupMenuCustomizerClosure9
        extends AbstractAction {
    private static final long serialVersionUID = 4928261057050416186L;

    final JTable table;
    final int[] fixedColumns;
    final int[] hiddenColumns;
    final TableColumnChooserPopupMenuCustomizer customizer;

    TableColumnChooserPopupMenuCustomizerClosure9(
            TableColumnChooserPopupMenuCustomizer customizer, String name,
            JTable table, int[] fixedColumns, int[] hiddenColumns) {
        super(name);
        this.customizer = customizer;
        this.table = table;
        this.fixedColumns = fixedColumns;
        this.hiddenColumns = hiddenColumns;
    }

    public void actionPerformed(ActionEvent e) {
        Dialog dialog = this.customizer.createMoreDialog(this.table, this.fixedColumns, this.hiddenColumns);
        // createMoreDialog may return null; in that case the action does nothing instead of
        // throwing NullPointerException.
        if (dialog != null) {
            dialog.setVisible(true);
        }
    }
}
