package com.jidesoft.grid;

/**
 * Combines Observer and GridRow with a setter for one cell of the row.
 */
public interface Dispatcher extends Observer, GridRow {

    /**
     * Sets the value of the cell at the given column.
     *
     * @param aValue the new value
     * @param column the column index
     */
    public void setCellValue(Object aValue, int column);
}
