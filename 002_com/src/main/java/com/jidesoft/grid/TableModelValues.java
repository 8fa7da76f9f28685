/*
 * Adapts a TableModel as a RowValueProvider, passing each getValueAt(row, column) straight to the
 * wrapped model.
 */
package com.jidesoft.grid;

import javax.swing.table.TableModel;

public class TableModelValues implements RowValueProvider {
    private TableModel model;

    public TableModelValues(TableModel model) {
        this.model = model;
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(row, column);
    }
}
