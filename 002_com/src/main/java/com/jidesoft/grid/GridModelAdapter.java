/*
 * Adapts an ExtendedTableModel2 to RowValueProvider by forwarding cell value and row lookups to
 * the wrapped model unchanged.
 */
package com.jidesoft.grid;

public class GridModelAdapter implements RowValueProvider {
    private ExtendedTableModel2 table;

    public GridModelAdapter(ExtendedTableModel2 table) {
        this.table = table;
    }

    public Object getValueAt(int row, int column) {
        return table.getValueAt(row, column);
    }

    public GridRow getRow(int row) {
        return table.getRow(row);
    }
}
