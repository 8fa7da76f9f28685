/*
 * Lets a Swing TableModel be read as an AbstractDataModel, for example by a TableExporter, by
 * forwarding each call to the wrapped model, which must be non-null.
 */
package com.daltevex.data.export;

import com.daltevex.data.AbstractDataModel;

import javax.swing.table.TableModel;

/**
 * Adapter for a <code>TableModel</code>
 *
 */
public class TableModelAdapter extends AbstractDataModel {

    private TableModel model;

    public TableModelAdapter(TableModel model) {
        this.model = model;
    }

    /**
     * A cell counts as defined exactly when its value is non-null, so an exporter writes its null
     * text for null cells.
     */
    public boolean isDefined(int rowIndex, int colIndex) {
        if (model.getValueAt(rowIndex, colIndex) != null) {
            return true;
        }

        return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return model.getValueAt(rowIndex, columnIndex);
    }

    public Object getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }
}
