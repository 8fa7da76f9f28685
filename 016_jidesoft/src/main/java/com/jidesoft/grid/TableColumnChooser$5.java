/*
 * Action that opens a TableColumnChooserDialog for a table, passing the per-column hidable flags
 * and descriptions through unchanged. On each firing it finds the table's window, asks
 * TableColumnChooser for a dialog owned by it, packs the dialog to its preferred size and shows it
 * centered over the table's area.
 */
package com.jidesoft.grid;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JTable;

final class TableColumnChooser$5 extends AbstractAction {
    private static final long serialVersionUID = 34914081243558404L;
    final JTable table;
    final boolean[] hidableColumns;
    final String[] descriptions;

    TableColumnChooser$5(String name, Icon icon, JTable table, boolean[] hidableColumns, String[] descriptions) {
        super(name, icon);
        this.table = table;
        this.hidableColumns = hidableColumns;
        this.descriptions = descriptions;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Window w = JideSwingUtilities.getWindowForComponent(this.table);
        TableColumnChooserDialog d;
        // The dialog factory has Frame and Dialog owner overloads; any window that is not a Frame
        // takes the Dialog one.
        if (w instanceof Frame) {
            d = TableColumnChooser.getTableColumnChooserDialog((Frame) w, this.table, this.hidableColumns, this.descriptions);
        } else {
            d = TableColumnChooser.getTableColumnChooserDialog((Dialog) w, this.table, this.hidableColumns, this.descriptions);
        }

        // Packing must come before positioning, since setLocationRelativeTo centers using the
        // dialog's current size.
        d.pack();
        // Centering on the enclosing scroll pane covers the visible table area; without one, the
        // table itself is used.
        Component parent = JideSwingUtilities.getScrollPane(this.table);
        d.setLocationRelativeTo(parent == null ? this.table : parent);
        d.setVisible(true);
    }
}
