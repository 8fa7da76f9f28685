/*
 * Pivot data table that keeps its owning scroll pane and installs a PivotColumnModelListener,
 * which ignores column additions and removals.
 */
package com.jidesoft.pivot;

import javax.swing.table.TableModel;

class PivotTableBody extends PivotDataTable {
    final PivotScrollPane scrollPane;

    PivotTableBody(PivotScrollPane scrollPane, TableModel tableModel) {
        super(tableModel);

        this.scrollPane = scrollPane;
    }

    @Override
    protected ColumnDragListener createColumnListener() {
        return new PivotColumnModelListener(this);
    }
}
