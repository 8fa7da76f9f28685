// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.SortableTableModel: shows the rows
// of another table model sorted by one or more columns (comparing Comparable values, else their
// text), ascending or descending, and follows changes of that model.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

public class SortableTableModel extends AbstractTableModel implements TableModelWrapper, TableModelListener {
    /** A column and its direction in the sort order. */
    public static class SortItem {
        private final int column;
        private final boolean ascending;

        public SortItem(int column, boolean ascending) {
            this.column = column;
            this.ascending = ascending;
        }

        public int getColumn() { return column; }
        public boolean isAscending() { return ascending; }
    }

    private final TableModel model;
    private final List<SortItem> sortItems = new ArrayList<SortItem>();
    private Integer[] indexes = new Integer[0];
    private boolean multiColumnSortable;

    public SortableTableModel(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
        resort();
    }

    public TableModel getActualModel() { return model; }

    public int getRowCount() { return indexes.length; }
    public int getColumnCount() { return model.getColumnCount(); }
    @Override
    public String getColumnName(int column) { return model.getColumnName(column); }
    @Override
    public Class<?> getColumnClass(int column) { return model.getColumnClass(column); }
    public Object getValueAt(int row, int column) { return model.getValueAt(getActualRowAt(row), column); }
    @Override
    public boolean isCellEditable(int row, int column) { return model.isCellEditable(getActualRowAt(row), column); }
    @Override
    public void setValueAt(Object value, int row, int column) { model.setValueAt(value, getActualRowAt(row), column); }

    public int getActualRowAt(int row) {
        return row < 0 || row >= indexes.length ? -1 : indexes[row];
    }

    public int getVisualRowAt(int actualRow) {
        for (int i = 0; i < indexes.length; i++) {
            if (indexes[i] == actualRow) {
                return i;
            }
        }
        return -1;
    }

    public boolean isMultiColumnSortable() { return multiColumnSortable; }
    public void setMultiColumnSortable(boolean b) { multiColumnSortable = b; }

    public List<SortItem> getSortingColumns() { return new ArrayList<SortItem>(sortItems); }

    public boolean isColumnSorted(int column) { return indexOfSortItem(column) >= 0; }

    /** Whether the column is sorted ascending; an unsorted column is not (as SortItemSupport answers). */
    public boolean isColumnAscending(int column) {
        int i = indexOfSortItem(column);
        return i >= 0 && sortItems.get(i).isAscending();
    }

    private int indexOfSortItem(int column) {
        for (int i = 0; i < sortItems.size(); i++) {
            if (sortItems.get(i).getColumn() == column) {
                return i;
            }
        }
        return -1;
    }

    public void sortColumn(int column) { sortColumn(column, false, true); }
    public void sortColumn(int column, boolean ascending) { sortColumn(column, false, ascending); }

    /** Sorts by column; with reset false (and multi-column sorting on) it is added to the order. */
    public void sortColumn(int column, boolean reset, boolean ascending) {
        if (!multiColumnSortable || reset) {
            sortItems.clear();
        } else {
            int i = indexOfSortItem(column);
            if (i >= 0) {
                sortItems.remove(i);
            }
        }
        sortItems.add(new SortItem(column, ascending));
        resort();
        fireTableDataChanged();
    }

    /** Clicking a header cycles ascending, descending, unsorted. */
    public void toggleSortOrder(int column) {
        int i = indexOfSortItem(column);
        if (i < 0) {
            sortColumn(column, true, true);
        } else if (sortItems.get(i).isAscending()) {
            sortColumn(column, true, false);
        } else {
            unsortColumn(column);
        }
    }

    /** Turns the sort direction of a sorted column around (the project's SortableTableModel$2 uses it). */
    public void reverseColumnSortOrder(int column) {
        int i = indexOfSortItem(column);
        if (i >= 0) {
            sortItems.set(i, new SortItem(column, !sortItems.get(i).isAscending()));
            resort();
            fireTableDataChanged();
        }
    }

    public void unsortColumn(int column) {
        int i = indexOfSortItem(column);
        if (i >= 0) {
            sortItems.remove(i);
            resort();
            fireTableDataChanged();
        }
    }

    public void reset() {
        sortItems.clear();
        resort();
        fireTableDataChanged();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private int compare(int row1, int row2) {
        for (SortItem item : sortItems) {
            Object a = model.getValueAt(row1, item.getColumn());
            Object b = model.getValueAt(row2, item.getColumn());
            int c;
            if (a == null || b == null) {
                c = a == b ? 0 : (a == null ? -1 : 1);
            } else if (a instanceof Comparable && a.getClass().isInstance(b)) {
                c = ((Comparable) a).compareTo(b);
            } else {
                c = a.toString().compareTo(b.toString());
            }
            if (c != 0) {
                return item.isAscending() ? c : -c;
            }
        }
        return row1 - row2;
    }

    private void resort() {
        int n = model.getRowCount();
        indexes = new Integer[n];
        for (int i = 0; i < n; i++) {
            indexes[i] = i;
        }
        if (!sortItems.isEmpty()) {
            Arrays.sort(indexes, new Comparator<Integer>() {
                public int compare(Integer a, Integer b) {
                    return SortableTableModel.this.compare(a, b);
                }
            });
        }
    }

    public void tableChanged(TableModelEvent e) {
        resort();
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            fireTableStructureChanged();
        } else {
            fireTableDataChanged();
        }
    }
}
