package com.jidesoft.grid;

/**
 * A ModelWrapper that converts row indices between the view and the underlying model.
 */
public interface ColumnWrapperSupport extends ModelWrapper {
    /**
     * Maps a view row to the row in the underlying model.
     */
    public int toModelRow(int viewRow);

    /**
     * The inverse of toModelRow.
     */
    public int toViewRow(int modelRow);
}
