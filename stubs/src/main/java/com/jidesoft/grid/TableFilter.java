// Stand-in for the commercial JIDE Grids interface com.jidesoft.grid.TableFilter: a filter that
// knows the table cell (row and column) whose value it is asked about.
package com.jidesoft.grid;

import com.jidesoft.filter.Filter;

public interface TableFilter<T> extends Filter<T> {
    int getColumnIndex();

    void setColumnIndex(int columnIndex);

    int getRowIndex();

    void setRowIndex(int rowIndex);
}
