package com.jidesoft.grid;

import java.util.List;

import javax.swing.table.TableModel;

/**
 * Extends TableModel to provide information about sorted and filtered columns.
 */
public interface FilterableTableModel extends TableModel {
    /**
     * Check if a column is sortable.
     *
     * @param modelIndex the model column index
     * @return true if the column is sortable.
     */
    boolean isColumnSortable(int modelIndex);

    /**
     * Check if a column is filtered.
     *
     * @param modelIndex the model column index
     * @return true if the column is filtered.
     */
    boolean isColumnFiltered(int modelIndex);

    /**
     * Sets the sort status of a column.
     *
     * @param modelIndex the model column index
     * @param ascending  true if the column is ascending sorted.
     */
    void setColumnSorted(int modelIndex, boolean ascending);

    /**
     * Gets a reference to all the sorted columns.
     *
     * @return a List object containing the sorted columns.
     */
    List getSortedColumns();

    /**
     * Sets the sorted columns. The input should be a List consisting of ColumnEntry.
     *
     * @param sortedColumns a List object containing the sorted columns.
     */
    void setSortedColumns(List sortedColumns);

    /**
     * Gets the sort order for given column.
     *
     * @param modelIndex the model column index
     * @return the sort order
     */
    int getSortOrder(int modelIndex);

    /**
     * Sets the hidden columns.
     *
     * @param hiddens the column indices array.
     */
    void setHiddenColumns(int[] hiddens);

    /**
     * Checks if sorting is enabled.
     *
     * @return true if sorting is enable.
     */
    boolean isSortingEnabled();

    /**
     * Sets to true if you want to enable the sorting. Set to false to disable sorting.
     *
     * @param sorting the boolean to enabled or disabled the table model.
     */
    void setSortingEnabled(boolean sorting);

    /**
     * Row filters are held by the model and decide which rows stay visible.
     */
    void addRowFilter(RowFilter rowFilter);

    /**
     * Removes a filter previously passed to addRowFilter.
     */
    void removeRowFilter(RowFilter rowFilter);

    /**
     * Returns the filters currently installed on the model.
     */
    RowFilter[] getRowFilters();
}
