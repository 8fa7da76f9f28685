package com.jidesoft.grid;

import javax.swing.JTable;

/**
 * GroupTableSearchable. It searches recursively and does not start from the beginning. When grouping is used, a group row
 * is only searched in the first view column, using the column of its last grouping condition, and only if that column
 * is one of the search columns.
 */
public class GroupTableSearchable extends TreeTableSearchable {
    public GroupTableSearchable(JTable table) {
        super(table);
        setRecursive(true);
        setFromStart(false);
    }

    @Override
    protected Object getSearchObject(int index) {
        String flag = AbstractJideCellEditor.getControlFlag();
        if (flag != null && !(component instanceof GroupTable)) {
            return super.getSearchObject(index);
        }
        GroupTable groupTable = (GroupTable) component;
        if (flag == null) {
            // without the control flag the searchable itself is returned
            return this;
        }
        // Plain tree-table search is used for default search, for ungrouped or sorted tables, or
        // when group search is off.
        if (isDefaultSearch() || isTableNotGrouped(groupTable) || isTableSorted(groupTable) || !isGroupSearch()) {
            return super.getSearchObject(index);
        }

        // index is a flat cell index, row * columnCount + viewColumn. With 4 columns, index 9 is
        // row 2, view column 1.
        int viewColumn = index % groupTable.getColumnCount(); // cell index -> view index
        int column = groupTable.convertColumnIndexToModel(viewColumn); // view index -> model index
        DefaultGroupTableModel groupTableModel = (DefaultGroupTableModel) TableModelWrapperUtils.getActualTableModel(groupTable.getModel(), DefaultGroupTableModel.class);
        // If no DefaultGroupTableModel is wrapped inside, the superclass search is used instead.
        if (groupTableModel == null) {
            return super.getSearchObject(index);
        }
        column = groupTableModel.getActualColumnAt(column); // model index -> actual model index

        int rowIndex = index / groupTable.getColumnCount(); // cell index -> row index
        Row row = groupTableModel.getRowAt(rowIndex); // row index -> row
        boolean groupRow = row instanceof DefaultGroupRow;
        // Group rows match only in view column 0. Their last condition column decides whether they
        // fall within the search columns.
        if (groupRow) {
            if (viewColumn != 0) {
                return null;
            }
            column = ((DefaultGroupRow) row).getConditionColumn(((DefaultGroupRow) row).getNumberOfConditions() - 1);
        }
        boolean notSearched = true;
        int[] searchColumnIndexes = getSearchColumnIndices();
        for (int searchColumnIndex : searchColumnIndexes) {
            if (searchColumnIndex == column) {
                notSearched = false;
                break;
            }
        }
        if (notSearched) {
            return null;
        }

        return getCellValue(groupTable, rowIndex, viewColumn); // should use view index to get value to search
    }
}
