package com.jidesoft.grid;

/**
 * An interface to tell whether a cell can be edited and whether it is marked as read-only.
 */
public interface CellPredicate {


    /**
     * Returns whether the value is marked as read-only.
     *
     * @return true if marked as read-only, false otherwise.
     */
    public boolean isReadOnly();

    /**
      * Returns true if the cell at <code>rowIndex</code> and
      * <code>columnIndex</code> is editable.
      *
      * @param rowIndex    the row whose value to be queried
      * @param columnIndex the column whose value to be queried
      * @return true if the cell is editable
      */
    boolean isCellEditable(int rowIndex, int columnIndex);
}
