package com.jidesoft.grid;

/**
 * Provides the identifier of a column.
 */
public interface ColumnHeaderModel {

    /**
     * Gets the identifier of the column at the given index.
     *
     * @param index the index.
     * @return the identifier.
     */
    public Object getColumnIdentifier(int index);
}
