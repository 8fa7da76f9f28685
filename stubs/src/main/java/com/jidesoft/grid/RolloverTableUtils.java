// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.RolloverTableUtils: makes a table
// start editing a cell when the mouse moves over it and the cell's editor is a
// CellRolloverSupport that says so (the project's RolloverMouseHandler), and stop when the mouse
// moves to a cell that does not, or the columns change (ColumnModelRefreshListener).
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
        AutoCellAction action = new AutoCellAction();
        RolloverMouseHandler listener = new RolloverMouseHandler(table, action);
        ColumnModelRefreshListener columnListener = new ColumnModelRefreshListener(table, action);
        table.addMouseListener(listener);
        table.addMouseMotionListener(listener);
        table.getColumnModel().addColumnModelListener(columnListener);
        table.putClientProperty(KEY, listener);
        table.putClientProperty(COLUMN_KEY, columnListener);
    }

    private static final String COLUMN_KEY = "RolloverTableUtils.columnListener";

    /** Tells which rollover the cell under the mouse wants: its editor, when that is a CellRolloverSupport saying so. */
    static class AutoCellAction {
        boolean isRolloverCell(JTable table, MouseEvent e, int row, int column) {
            if (column < 0) {
                return false;
            }
            TableCellEditor editor = table.getCellEditor(row, column);
            return editor instanceof CellRolloverSupport
                    && ((CellRolloverSupport) editor).isRollover(table, e, row, column);
        }
    }

    /** The rollover the cell asks for: {whole row, this cell}; rows never roll over here. */
    static boolean[] getCellAction(JTable table, MouseEvent e, int row, int column, AutoCellAction action) {
        return new boolean[]{false, action.isRolloverCell(table, e, row, column)};
    }

    /** Ends the rollover editing, if any. */
    static void clearRollover(MouseEvent e, JTable table, AutoCellAction action) {
        if (table.isEditing() && table.getCellEditor() instanceof CellRolloverSupport) {
            table.getCellEditor().stopCellEditing();
        }
        if (table instanceof JideTable) {
            ((JideTable) table).removeRolloverEditor();
        }
    }

    public static void uninstall(JTable table) {
        Object listener = table.getClientProperty(KEY);
        if (listener instanceof RolloverMouseHandler) {
            table.removeMouseListener((RolloverMouseHandler) listener);
            table.removeMouseMotionListener((RolloverMouseHandler) listener);
            table.getColumnModel().removeColumnModelListener((ColumnModelRefreshListener) table.getClientProperty(COLUMN_KEY));
            table.putClientProperty(KEY, null);
            table.putClientProperty(COLUMN_KEY, null);
        }
    }
}
