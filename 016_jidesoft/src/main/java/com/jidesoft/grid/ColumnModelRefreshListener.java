/*
 * Clears the table's rollover state through RolloverTableUtils.clearRollover whenever its column
 * model reports any change: a column added, removed or moved, a margin change or a column
 * selection change. Each callback passes a null mouse event, because these changes do not come
 * from a pointer position.
 */
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

final class ColumnModelRefreshListener implements TableColumnModelListener {
    final JTable table;
    final RolloverTableUtils.AutoCellAction autoCellAction;

    ColumnModelRefreshListener(JTable table, RolloverTableUtils.AutoCellAction cellAction) {
        this.table = table;
        autoCellAction = cellAction;
    }

    public void columnAdded(TableColumnModelEvent e) {
        // Adding a column can shift column indexes, so a stored rollover cell could name the wrong
        // column.
        RolloverTableUtils.clearRollover(null, table, autoCellAction);
    }

    public void columnRemoved(TableColumnModelEvent e) {
        RolloverTableUtils.clearRollover(null, table, autoCellAction);
    }

    public void columnMoved(TableColumnModelEvent e) {
        RolloverTableUtils.clearRollover(null, table, autoCellAction);
    }

    public void columnMarginChanged(ChangeEvent e) {
        RolloverTableUtils.clearRollover(null, table, autoCellAction);
    }

    public void columnSelectionChanged(ListSelectionEvent e) {
        RolloverTableUtils.clearRollover(null, table, autoCellAction);
    }
}
