/*
 * Serves one GridRow's values as a RowValueProvider, ignoring the row index; the no-argument
 * constructor leaves the row null.
 */
package com.jidesoft.grid;

public class RowValueAdapter implements RowValueProvider {
    private GridRow row;

    public RowValueAdapter() {
    }

    public RowValueAdapter(GridRow row) {
        this.row = row;
    }

    public Object getValueAt(int rowIndex, int column) {
        return row.getValueAt(column);
    }

    public GridRow getRow() {
        return row;
    }
}
