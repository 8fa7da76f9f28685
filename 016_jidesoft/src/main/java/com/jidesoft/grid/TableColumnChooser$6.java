/*
 * Action that opens a TableColumnChooserDialog for a table described by arrays of fixed and hidden
 * column indexes plus descriptions. Each firing picks the Frame or Dialog owner overload for the
 * table's window, packs the dialog and shows it.
 */
package com.jidesoft.grid;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JTable;

final class TableColumnChooser$6 extends AbstractAction {
    private static final long serialVersionUID = 1656581140284519599L;
    final JTable table;
    final int[] fixedColumns;
    final int[] hiddenColumns;
    final String[] descriptions;

    TableColumnChooser$6(String name, Icon icon, JTable table, int[] fixedColumns, int[] hiddenColumns, String[] descriptions) {
        super(name, icon);
        this.table = table;
        this.fixedColumns = fixedColumns;
        this.hiddenColumns = hiddenColumns;
        this.descriptions = descriptions;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Window w = JideSwingUtilities.getWindowForComponent(this.table);
        TableColumnChooserDialog d;
        // Any owner that is not a Frame is passed on as a Dialog.
        if (w instanceof Frame) {
            d = TableColumnChooser.getTableColumnChooserDialog((Frame) w, this.table, this.fixedColumns, this.hiddenColumns, this.descriptions);
        } else {
            d = TableColumnChooser.getTableColumnChooserDialog((Dialog) w, this.table, this.fixedColumns, this.hiddenColumns, this.descriptions);
        }

        // Packing first gives the dialog its real size, which the centering below relies on.
        d.pack();
        // Unlike the hidable-flag variant, this centers on the whole top-level window; a table not
        // yet inside a window falls back to centering on itself.
        Container parent = this.table.getTopLevelAncestor();
        d.setLocationRelativeTo(parent == null ? this.table : parent);
        d.setVisible(true);
    }
}
