package com.daltevex.application.treemap.model;

import com.jidesoft.grid.GridColumn;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * The tree map's table: the columns of the loaded table followed by the variables the user adds
 * (columns computed from the others per row). Adding, changing or removing a column fires a
 * structure change, on which the variable lists follow.
 */
public class ColumnTableModel extends AbstractTableModel {

    private final TableModel source;

    private final List<GridColumn> columns = new ArrayList<GridColumn>();

    private int sourceColumnCount;

    public ColumnTableModel(TableModel source) {
        this.source = source;
        loadSourceColumns();
        source.addTableModelListener(new SourceTableListener(this));
    }

    /**
     * Replaces the loaded table's columns at the front, keeping the added ones behind them.
     */
    final void loadSourceColumns() {
        columns.subList(0, sourceColumnCount).clear();
        sourceColumnCount = source.getColumnCount();
        for (int i = 0; i < sourceColumnCount; i++) {
            columns.add(i, new SourceColumn(source, i));
        }
    }

    /**
     * Passes a change of the loaded table on; a change of any cell may change the computed columns,
     * so it covers all columns.
     */
    final void sourceChanged(TableModelEvent event) {
        if (event.getFirstRow() == TableModelEvent.HEADER_ROW) {
            loadSourceColumns();
            fireTableStructureChanged();
        } else {
            fireTableChanged(new TableModelEvent(this, event.getFirstRow(), event.getLastRow(), TableModelEvent.ALL_COLUMNS, event.getType()));
        }
    }

    public GridColumn getColumn(int index) {
        return columns.get(index);
    }

    public void addColumn(GridColumn column) {
        columns.add(column);
        fireTableStructureChanged();
    }

    /**
     * Tells the listeners that the column's name, type or values have changed.
     */
    public void updateColumn(GridColumn column) {
        fireTableStructureChanged();
    }

    /**
     * Takes an added column out again.
     */
    public void resetColumn(GridColumn column) {
        columns.remove(column);
        fireTableStructureChanged();
    }

    public int getRowCount() {
        return source.getRowCount();
    }

    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int column) {
        return columns.get(column).getName();
    }

    @Override
    public Class getColumnClass(int column) {
        return columns.get(column).getColumnClass();
    }

    public Object getValueAt(int row, int column) {
        return columns.get(column).getValueAt(row);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return column < sourceColumnCount && source.isCellEditable(row, column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        if (column < sourceColumnCount) {
            source.setValueAt(value, row, column);
        }
    }
}
