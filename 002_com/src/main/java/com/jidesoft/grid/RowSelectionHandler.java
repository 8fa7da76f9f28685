package com.jidesoft.grid;

/**
 * This interface represents a handler to add additional handling on row selection.
 */
public interface RowSelectionHandler {
    /**
     * This method is called to check if the row in the table can be selected or not.
     *
     * @param row the row index
     * @return true if the row can be selected.
     */
    boolean isRowSelectable(int row);

    /**
     * Called for the given row.
     *
     * @param row the row index
     */
    void setRowSelectable(int row);
}
