package com.jidesoft.grid;

public class GridModelAdapter implements CellValueProvider {
    private RowTableModel table;

    public GridModelAdapter(RowTableModel table) {
        this.table = table;
    }

    /**
     * Both the row and the column are passed straight to the table model.
     */
    public Object getValueAt(int row, int column) {
        return table.getValueAt(row, column);
    }

    public GridRow getRow(int row) {
        return table.getRowAt(row);
    }
}
