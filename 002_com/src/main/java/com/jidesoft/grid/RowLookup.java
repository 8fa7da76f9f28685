package com.jidesoft.grid;

/**
 * Maps between row indices and row objects in both directions.
 */
public interface RowLookup {
    /**
     * Gets the row at the given row index.
     *
     * @param rowIndex the row index
     * @return the corresponding row.
     */
    GridRow getRowAt(int rowIndex);

    /**
     * Gets the index of a row.
     *
     * @param row the row
     * @return the corresponding row index.
     */
    int indexOfRow(GridRow row);
}
