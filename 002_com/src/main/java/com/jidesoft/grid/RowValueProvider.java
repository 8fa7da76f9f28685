package com.jidesoft.grid;

/**
 * Provides the value at a row and a column.
 */
public interface RowValueProvider {
    /**
     * Same argument order as TableModel.getValueAt: row first, then column.
     */
    Object getValueAt(int row, int column);
}
