package com.daltevex.application.treemap.model;

import com.jidesoft.grid.GridColumn;

import javax.swing.table.TableModel;

/**
 * A column of the loaded table as one of the ColumnTableModel's columns.
 */
class SourceColumn implements GridColumn {

    private final TableModel table;

    private final int column;

    SourceColumn(TableModel table, int column) {
        this.table = table;
        this.column = column;
    }

    public String getName() {
        return table.getColumnName(column);
    }

    public Class getColumnClass() {
        return table.getColumnClass(column);
    }

    public Object getValueAt(int row) {
        return table.getValueAt(row, column);
    }

    public int[] getIndices() {
        return new int[]{column};
    }
}
