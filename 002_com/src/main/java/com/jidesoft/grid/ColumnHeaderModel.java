package com.jidesoft.grid;

/**
 * Provides a value for an index.
 */
public interface ColumnHeaderModel {

    /**
     * Gets the value at the given index.
     *
     * @param index the index.
     * @return the value.
     */
    public Object getValueAt(int index);
}
