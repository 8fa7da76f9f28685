package com.daltevex.data;

/**
 * Read-only view of a table addressed by row and column index.
 */
public interface DataModel {
    /**
     * Returns whether the value at the specified row and column is defined.
     */
    public boolean isDefined(int row, int column);

    /**
     * Returns the value at the specified row and column.
     */
    public Object getValueAt(int rowIndex, int columnIndex);

    /**
     * Returns the column name for the specified column.
     */
    public Object getColumnName(int columnIndex);

    /**
     * Type expected for all values in a column.
     */
    public Class getColumnClass(int column);

    public int getRowCount();

    public int getColumnCount();
}
