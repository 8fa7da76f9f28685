/*
 * Opens a column chooser for a table. It finds the table's window, builds the dialog through
 * TableColumnUtils with the stored hidden, visible and title arrays, then sizes it, positions it
 * and shows it. The same stored arrays are passed on every invocation.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JTable;

import com.jidesoft.swing.CellValues;

final class ColumnChooserAction extends AbstractAction {
    final JTable table;
    final int[] hiddenColumns;
    final int[] visibleColumns;
    final String[] columnTitles;

    ColumnChooserAction(String label, Icon icon, JTable table, int[] hiddenColumns, int[] visibleColumns, String[] columnTitles) {
        super(label, icon);
        this.table = table;
        this.hiddenColumns = hiddenColumns;
        this.visibleColumns = visibleColumns;
        this.columnTitles = columnTitles;
    }

    public void actionPerformed(ActionEvent e) {
        // The kind of window picks the constructor overload: with GridConfig.flag clear, a Frame
        // gets the Frame overload and any other window is cast to Dialog.
        Window window = CellValues.getWindow(table);
        ColumnChooserDialog dialog;
        if (GridConfig.flag) {
            dialog = TableColumnUtils.createColumnChooserDialog((Dialog)window, table, hiddenColumns, visibleColumns, columnTitles);
        }
        else {
            if (window instanceof Frame) {
                dialog = TableColumnUtils.createColumnChooserDialog((Frame)window, table, hiddenColumns, visibleColumns, columnTitles);
                if (GridConfig.flag) {
                    dialog = TableColumnUtils.createColumnChooserDialog((Dialog)window, table, hiddenColumns, visibleColumns, columnTitles);
                }
            }
            else {
                dialog = TableColumnUtils.createColumnChooserDialog((Dialog)window, table, hiddenColumns, visibleColumns, columnTitles);
            }
        }

        // pack runs before setLocationRelativeTo so that the positioning uses the dialog's final
        // size.
        dialog.pack();
        // When CellValues finds no relative component, the dialog is positioned against the table
        // itself.
        Component component = CellValues.getRelativeComponent(table);
        dialog.setLocationRelativeTo(component == null ? table : component);
        dialog.setVisible(true);
    }
}
