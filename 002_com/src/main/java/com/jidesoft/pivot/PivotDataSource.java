package com.jidesoft.pivot;

import java.util.Set;

import javax.swing.event.TableModelListener;

import com.jidesoft.filter.Criterion;

/**
 * Supplies fields and rows to the pivot model. getValueAt takes the field index first and the row
 * second, the reverse of TableModel.getValueAt.
 */
public interface PivotDataSource {

    /**
     * Field indexes passed to the other methods are meant to be below this count.
     */
    public int getFieldCount();

    /**
     * Gets the name of the field.
     *
     * @param index refers to index of the field
     * @return the identifier of the field
     */
    public String getFieldName(int index);

    /**
     * Gets the type of the field.
     *
     * @param index refers to index of the field
     * @return the Class object corresponding to the type
     */
    public Class getFieldClass(int index);

    /**
     * Gets the span of the indicated field.
     *
     * @param index refers to index of the field
     * @return the span of the field
     */
    public int getFieldSpan(int index);

    /**
     * Indicates the total number of rows available in the datasource
     *
     * @return the number of rows (data objects) available to the pivot datasource
     */
    public int getRowCount();

    /**
     * The data, indexed by field and row number
     *
     * @param row   refers to row in the datasource
     * @param index refers to index of the field
     * @return the data object
     */
    public Object getValueAt(int index, int row);

    /**
     * Gets the unique values in the corresponding field
     *
     * @param index refers to index of the field
     * @param count a flag which indicates whether or not to return the count for each value
     * @param order a flag which indicates whether or not to return the values in sort order
     * @return the set of values
     */
    public Set getDistinctValues(int index, boolean count, boolean order);

    /**
     * Loads the datasource.
     */
    public void refresh();

    /**
     * Indicates whether or not the datasource is loaded
     *
     * @return the load status
     */
    public boolean isLoaded();

    /**
     * @param rows
     * @param id
     */
    public void addRows(Object[] rows, int id, boolean removeOld);

    /**
     * @param rows
     * @param id
     * @param resetRowIndex
     */
    public void removeRows(Object[] rows, int id, boolean resetRowIndex);

    /**
     * Filters the source by the given criterion. id and resetRowIndex take the same roles as in
     * removeRows.
     */
    public void applyFilter(Criterion has, int id, boolean resetRowIndex);

    /**
     * Sets up the ranges for the pivot source.
     *
     * @param sync the first range array
     * @param mid the second range array
     * @param min the third range array
     * @param max the fourth range array
     */
    public void updateRanges(int[] sync, int[] mid, int[] min, int[] max);

    /**
     * Adds the <code>TableModelListener</code> to the model.
     *
     * @param l the listener to be registered
     */
    public void addTableModelListener(TableModelListener l);

    /**
     * Removes the <code>TableModelListener</code> from the model.
     *
     * @param l the listener to be removed
     * @see #addTableModelListener
     */
    public void removeTableModelListener(TableModelListener l);
}
