// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.RolloverTableUtils: makes a table
// start editing a cell when the mouse moves over it and the cell's editor is a
// CellRolloverSupport that says so, and stop when the mouse leaves.
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public final class RolloverTableUtils {
    private static final String KEY = "RolloverTableUtils.listener";

    private RolloverTableUtils() {
    }

    public static void install(final JTable table) {
        if (table.getClientProperty(KEY) != null) {
            return;
        }
        MouseAdapter listener = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                int row = table.rowAtPoint(e.getPoint());
                int column = table.columnAtPoint(e.getPoint());
                if (row < 0 || column < 0) {
                    return;
                }
                if (table.isEditing() && table.getEditingRow() == row && table.getEditingColumn() == column) {
                    return;
                }
                TableCellEditor editor = table.getCellEditor(row, column);
                if (editor instanceof CellRolloverSupport
                        && ((CellRolloverSupport) editor).isRollover(table, e, row, column)) {
                    if (table.isEditing()) {
                        table.getCellEditor().stopCellEditing();
                    }
                    table.editCellAt(row, column, e);
                } else if (table.isEditing() && table.getCellEditor() instanceof CellRolloverSupport) {
                    table.getCellEditor().stopCellEditing();
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (table.isEditing() && table.getCellEditor() instanceof CellRolloverSupport
                        && !table.getBounds().contains(e.getPoint())) {
                    table.getCellEditor().stopCellEditing();
                }
            }
        };
        table.addMouseListener(listener);
        table.addMouseMotionListener(listener);
        table.putClientProperty(KEY, listener);
    }

    public static void uninstall(JTable table) {
        Object listener = table.getClientProperty(KEY);
        if (listener instanceof MouseAdapter) {
            table.removeMouseListener((MouseAdapter) listener);
            table.removeMouseMotionListener((MouseAdapter) listener);
            table.putClientProperty(KEY, null);
        }
    }
}
