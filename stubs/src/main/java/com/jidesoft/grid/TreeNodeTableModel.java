// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.TreeTableModel (named TreeNodeTableModel
// in 002_com's JIDE copy, whose TreeTable uses it): a table model over a list of top-level
// DefaultExpandableRows that shows each row followed, while it is expanded, by its child rows.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public abstract class TreeNodeTableModel extends AbstractTableModel implements ContextSensitiveTableModel {
    private List originalRows = new ArrayList();
    private final List rows = new ArrayList();

    public TreeNodeTableModel() {
    }

    public TreeNodeTableModel(List rows) {
        setOriginalRows(rows);
    }

    /** Takes new top-level rows; the shown rows are built again from them. */
    public void setOriginalRows(List rows) {
        originalRows = rows == null ? new ArrayList() : rows;
        reload();
    }

    public List getOriginalRows() {
        return originalRows;
    }

    /** Builds the shown rows again from the top-level rows and their expanded states. */
    public void reload() {
        rows.clear();
        for (Object row : originalRows) {
            addShown((DefaultExpandableRow) row);
        }
        fireTableDataChanged();
    }

    private void addShown(DefaultExpandableRow row) {
        rows.add(row);
        if (row.isExpanded()) {
            for (Object child : row.getChildren()) {
                addShown((DefaultExpandableRow) child);
            }
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    /** The row shown at this index, or null. */
    public DefaultExpandableRow getRowAt(int rowIndex) {
        return rowIndex >= 0 && rowIndex < rows.size() ? (DefaultExpandableRow) rows.get(rowIndex) : null;
    }

    public DefaultExpandableRow getRow(int rowIndex) {
        return getRowAt(rowIndex);
    }

    /** The index at which the row is shown, or -1. */
    public int indexOfRow(DefaultExpandableRow row) {
        return rows.indexOf(row);
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        DefaultExpandableRow row = getRowAt(rowIndex);
        return row == null ? null : row.getValueAt(columnIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        DefaultExpandableRow row = getRowAt(rowIndex);
        return row != null && row.isCellEditable(columnIndex);
    }

    @Override
    public void setValueAt(Object value, int rowIndex, int columnIndex) {
        DefaultExpandableRow row = getRowAt(rowIndex);
        if (row != null) {
            row.setValueAt(value, columnIndex);
            fireTableCellUpdated(rowIndex, columnIndex);
        }
    }

    public Class<?> getCellClassAt(int rowIndex, int columnIndex) {
        DefaultExpandableRow row = getRowAt(rowIndex);
        Class<?> c = row == null ? null : row.getCellClassAt(columnIndex);
        return c != null ? c : getColumnClass(columnIndex);
    }

    public ConverterContext getConverterContextAt(int rowIndex, int columnIndex) {
        return null;
    }

    public EditorContext getEditorContextAt(int rowIndex, int columnIndex) {
        return null;
    }

    /** Expands or collapses the row; its shown descendants come in or go out below it. */
    public void setRowExpanded(DefaultExpandableRow row, boolean expanded) {
        if (row.isExpanded() == expanded) {
            return;
        }
        row.setExpanded(expanded);
        reload();
    }

    /** Expands every row that has children. */
    public void expandAll() {
        for (Object row : originalRows) {
            setExpandedDeep((DefaultExpandableRow) row, true, Integer.MAX_VALUE);
        }
        reload();
    }

    /** Expands the top-level rows only. */
    public void expandFirstLevel() {
        for (Object row : originalRows) {
            setExpandedDeep((DefaultExpandableRow) row, true, 1);
        }
        reload();
    }

    /** Collapses every row. */
    public void collapseAll() {
        for (Object row : originalRows) {
            setExpandedDeep((DefaultExpandableRow) row, false, Integer.MAX_VALUE);
        }
        reload();
    }

    /** Collapses the top-level rows; the rows below them keep their states. */
    public void collapseRoots() {
        for (Object row : originalRows) {
            ((DefaultExpandableRow) row).setExpanded(false);
        }
        reload();
    }

    private void setExpandedDeep(DefaultExpandableRow row, boolean expanded, int levels) {
        if (levels <= 0 || !row.hasChildren()) {
            return;
        }
        row.setExpanded(expanded);
        for (Object child : row.getChildren()) {
            setExpandedDeep((DefaultExpandableRow) child, expanded, levels - 1);
        }
    }
}
