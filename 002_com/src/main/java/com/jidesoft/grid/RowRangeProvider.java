package com.jidesoft.grid;

/**
 * Provides methods to get the range of rows covered by a specified row.
 */
public interface RowRangeProvider extends TableModelWrapper {
    /**
     * The first row of the range that covers the given row.
     */
    public int getStartRow(int row);

    public int getEndRow(int row);

    // The wrapper's row mapping under the names TableModelWrapper gives it.
    default int getActualRowAt(int row) {
        return getStartRow(row);
    }

    default int getVisualRowAt(int actualRow) {
        return getEndRow(actualRow);
    }
}
