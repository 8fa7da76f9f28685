/*
 * Shows a DataModel in a Swing table by forwarding counts, values and column classes to it,
 * keeping BaseTableModel's read-only editing.
 */
package com.daltevex.data.table;

import com.daltevex.data.DataModel;

public class DataTableModel extends BaseTableModel {

    private final DataModel data;

    public DataTableModel(DataModel data) {
        this.data = data;
    }

    @Override
    public Class getColumnClass(int col) {
        return data.getColumnClass(col);
    }

    public int getColumnCount() {
        return data.getColumnCount();
    }

    @Override
    public String getColumnName(int col) {
        // The DataModel returns a name object that is turned into text with toString, so it must
        // not be null.
        return data.getColumnName(col).toString();
    }

    public int getRowCount() {
        return data.getRowCount();
    }

    public Object getValueAt(int row, int col) {
        return data.getValueAt(row, col);
    }
}
