package com.jidesoft.grid;

import com.jidesoft.filter.AbstractFilter;

/**
 * This class provides TableFilter implementation. It will allow you to decide what kind of filter (on which column)
 * you want to applyFilter to a table model.
 *
 * @param <T> the type of the objects this {@code TableFilter} will filter.
 */
abstract public class AbstractTableFilter<T> extends AbstractFilter<T> implements TableFilter<T> {

    /**
     * Column and row this filter works on. Both start at 0 until set, and nothing here checks them
     * against the table's size.
     */
    private int _columnIndex;
    private int _rowIndex;

    protected AbstractTableFilter() {

    }

    protected AbstractTableFilter(String name) {
        super(name);
    }

    public int getColumnIndex() {
        return _columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        _columnIndex = columnIndex;
    }

    public int getRowIndex() {
        return _rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        _rowIndex = rowIndex;
    }
}
