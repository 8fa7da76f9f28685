/*
 * Column-model listener for a pivot table body that keeps the inherited drag handling but ignores
 * column additions and removals, since both overrides are empty.
 */
package com.jidesoft.pivot;

import javax.swing.event.TableColumnModelEvent;

class PivotColumnModelListener extends ColumnDragListener {
    final PivotTableBody table;

    PivotColumnModelListener(PivotTableBody table) {
        super(table);
        this.table = table;
    }

    @Override
    public void columnAdded(TableColumnModelEvent e) {
    }

    @Override
    public void columnRemoved(TableColumnModelEvent e) {
    }
}
