/*
 * Presents the columns of a TreeDataModel's table as the rows of a four-column table showing name,
 * type, format pattern and aggregation. Reads and writes go straight to the data source. A
 * listener on the underlying table refreshes this view whenever that table changes. Only the
 * format and aggregation cells are editable, and only for numeric columns.
 */
package com.daltevex.application.treemap.controls;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.daltevex.aggregation.functions.Aggregator;
import com.daltevex.render.TreeDataModel;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for variables of a TreeDataModel.
 */
class VariableTableModel extends AbstractTableModel implements ContextSensitiveTableModel {

    public VariableTableModel(final TreeDataModel dataSource) {
        this.source = dataSource;
        source.getTableModel().addTableModelListener(new VariableTableModelListener(this));
    }

    @SuppressWarnings("unchecked")
    public int getRowCount() {
        // The table is transposed: each column of the source table becomes one row here, so a
        // source with 5 columns yields 5 rows.
        return source.getTableModel().getColumnCount();
    }

    @SuppressWarnings("unchecked")
    public int getColumnCount() {
        return 4;
    }

    @SuppressWarnings("unchecked")
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        switch (columnIndex) {
            case 0:
                return source.getTableModel().getColumnName(rowIndex);
            case 1:
                // The type is the simple class name, for example Double for a java.lang.Double
                // column.
                return source.getTableModel().getColumnClass(rowIndex).getSimpleName();
            case 2:
                return source.getPattern(rowIndex);
            case 3:
                return source.getAggregation(rowIndex);
            default:
                return null;
        }

    }

    @Override
    public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
        // Only the pattern and aggregation columns are written; writes to other columns are
        // ignored. The casts expect a String pattern and an Aggregator, matching getColumnClass.
        switch (columnIndex) {
            case 2:
                source.setPattern(rowIndex, (String) aValue);
                break;
            case 3:
                source.setAggregation(rowIndex, (Aggregator) aValue);
                break;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public Class getColumnClass(final int columnIndex) {
        switch (columnIndex) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            case 3:
                return Aggregator.class;
            default:
                return null;
        }
    }

    @Override
    public String getColumnName(final int column) {
        switch (column) {
            case 0:
                return "Variable";
            case 1:
                return "Type";
            case 2:
                return "Format";
            case 3:
                return "Aggregation";
            default:
                return null;
        }
    }

    /**
     * Returning null contexts leaves the grid to choose converters and editors from the cell class
     * alone.
     */
    public ConverterContext getConverterContextAt(final int row, final int col) {
        return null;
    }

    public EditorContext getEditorContextAt(final int row, final int col) {
        return null;
    }

    @Override
    public boolean isCellEditable(final int row, final int col) {
        switch (col) {
            case 2:
            case 3:
                final Class<?> clz = source.getTableModel().getColumnClass(row);
                // A column is numeric if its class is primitive double or any Number subclass; for
                // example, a String or Boolean column stays read-only in every cell.
                if (double.class == clz || Number.class.isAssignableFrom(clz)) {
                    return true;
                } else {
                    return false;
                }
            default:
                return false;
        }
    }

    /**
     * Each cell's class matches its column's class, so every row of a column uses the same editor
     * type.
     */
    public Class getCellClassAt(final int row, final int column) {
        switch (column) {
            case 0:
                return String.class;
            case 1:
                return String.class;
            case 2:
                return String.class;
            case 3:
                return Aggregator.class;
            default:
                return null;
        }
    }

    private final TreeDataModel source;
}
