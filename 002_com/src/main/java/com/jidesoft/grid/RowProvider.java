package com.jidesoft.grid;

/**
 * An interface that provides a way to resolve the row object.
 */
public interface RowProvider {
    /**
     * Resolves the row at the given index.
     */
    public GridRow getRow(int row);
}
