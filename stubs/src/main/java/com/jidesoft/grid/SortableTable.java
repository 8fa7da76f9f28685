// Stand-in for the commercial JIDE Grids class com.jidesoft.grid.SortableTable: a table that shows
// its model through a SortableTableModel; clicking a column header sorts by that column
// (ascending, descending, unsorted), Ctrl-click adds it to a multi-column order. getModel()
// answers the SortableTableModel, as in JIDE; TableModelWrapperUtils maps its rows to the model's.
package com.jidesoft.grid;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.TableModel;

public class SortableTable extends CellSpanTable {
    private boolean sortable = true;
    private boolean multiColumnSortable = true;

    public SortableTable() {
        this(new javax.swing.table.DefaultTableModel());
    }

    public SortableTable(TableModel model) {
        super(model);
        installSortListener();
    }

    public SortableTable(TableModel model, javax.swing.table.TableColumnModel columnModel) {
        super(model, columnModel);
        installSortListener();
    }

    public SortableTable(TableModel model, javax.swing.table.TableColumnModel columnModel, javax.swing.ListSelectionModel selectionModel) {
        super(model, columnModel, selectionModel);
        installSortListener();
    }

    public SortableTable(int rows, int columns) {
        this(new javax.swing.table.DefaultTableModel(rows, columns));
    }

    public SortableTable(java.util.Vector rowData, java.util.Vector columnNames) {
        this(new javax.swing.table.DefaultTableModel(rowData, columnNames));
    }

    private void installSortListener() {
        getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (!sortable || e.getClickCount() != 1) {
                    return;
                }
                int column = columnAtPoint(e.getPoint());
                if (column < 0) {
                    return;
                }
                int modelColumn = convertColumnIndexToModel(column);
                SortableTableModel m = getSortableTableModel();
                if (m == null) {
                    return;
                }
                if (e.isControlDown() && multiColumnSortable) {
                    m.setMultiColumnSortable(true);
                    m.sortColumn(modelColumn, false, !m.isColumnSorted(modelColumn) || !m.isColumnAscending(modelColumn));
                    m.setMultiColumnSortable(false);
                } else {
                    m.toggleSortOrder(modelColumn);
                }
                getTableHeader().repaint();
            }
        });
    }

    public SortableTable(Object[][] data, Object[] columnNames) {
        this(new javax.swing.table.DefaultTableModel(data, columnNames));
    }

    /** Wraps the given model in a SortableTableModel, unless it already is one. */
    @Override
    public void setModel(TableModel model) {
        if (!(model instanceof SortableTableModel)) {
            model = createSortableTableModel(model);
        }
        super.setModel(model);
    }

    protected SortableTableModel createSortableTableModel(TableModel model) {
        return new SortableTableModel(model);
    }

    public SortableTableModel getSortableTableModel() {
        return getModel() instanceof SortableTableModel ? (SortableTableModel) getModel() : null;
    }

    public SortableTableModel getSortModel() {
        return getSortableTableModel();
    }

    private boolean showSortOrderNumber = true;

    public boolean isShowSortOrderNumber() { return showSortOrderNumber; }
    public void setShowSortOrderNumber(boolean b) { showSortOrderNumber = b; }

    public boolean isSortable() { return sortable; }
    public void setSortable(boolean b) { sortable = b; }
    public boolean isMultiColumnSortable() { return multiColumnSortable; }
    public void setMultiColumnSortable(boolean b) { multiColumnSortable = b; }

    public void sortColumn(int column, boolean ascending) {
        getSortableTableModel().sortColumn(column, true, ascending);
    }

    public void sortColumn(int column) {
        sortColumn(column, true);
    }

    public void unsort() {
        getSortableTableModel().reset();
    }

    /** Row of the underlying model shown at this table row. */
    public int getActualRowAt(int row) {
        return TableModelWrapperUtils.getActualRowAt(getModel(), row);
    }

    /** Table row showing this row of the underlying model. */
    public int getSortedRowAt(int actualRow) {
        return TableModelWrapperUtils.getRowAt(getModel(), actualRow);
    }
}
