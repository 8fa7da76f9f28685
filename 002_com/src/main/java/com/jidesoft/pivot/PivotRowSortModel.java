/*
 * Sorts pivot rows while keeping total and header rows placed relative to ordinary rows instead of
 * sorting them by value. sort first builds per-pass state: the PivotCellModel found among the
 * wrapped PivotTableModel's models, a mapping of the sorted columns, and whether any column is
 * sorted. It then delegates to SortableModel.sort and discards that state. For each pair of rows,
 * compare uses this state to choose between a normal value comparison and an order forced by row
 * position and color index.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.SortableModel;
import com.jidesoft.grid.GridUtils;

import javax.swing.table.TableModel;

public class PivotRowSortModel extends SortableModel {
    private PivotCellModel sourceModel;
    private int[] rowMapping;
    private boolean ordered;

    public PivotRowSortModel(TableModel model) {
        super(model);
    }

    @Override
    protected void sort() {
        // The finally block clears the state even if sorting throws, so the next sort rebuilds it
        // from the current sorted columns.
        try {
            buildRowMapping();
            super.sort();
        } finally {
            // free up the memory
            sourceModel = null;
            rowMapping = null;
            ordered = false;
        }
    }

    @Override
    public int compare(int row1, int row2, int column) {
        // Builds the state lazily when compare is called outside sort.
        if (rowMapping == null) {
            buildRowMapping();
        }
        if (!ordered) {
            return super.compare(row1, row2, column);
        }
        // MIN_VALUE marks a row that is neither a total nor a header; header rows use 0 and total
        // rows use their model row index.
        int rowIndex1 = Integer.MIN_VALUE;
        int rowIndex2 = Integer.MIN_VALUE;
        int colorIndex1 = -1;
        int colorIndex2 = -1;
        if (sourceModel != null) {
            Class<?> c = sourceModel.getCellClassAt(row1);
            Class<?> c2 = sourceModel.getCellClassAt(row2);
            if (c == PivotTotalCell.class) {
                rowIndex1 = sourceModel.getRowIndexAt(row1);
                colorIndex1 = sourceModel.getColorIndexAt(row1);
            } else if (c == PivotHeaderCell.class) {
                rowIndex1 = 0;
            }
            if (c2 == PivotTotalCell.class) {
                rowIndex2 = sourceModel.getRowIndexAt(row2);
                colorIndex2 = sourceModel.getColorIndexAt(row2);
            } else if (c2 == PivotHeaderCell.class) {
                rowIndex2 = 0;
            }
        }
        // Sorted columns map to themselves in rowMapping, and every other column holds -1.
        if (rowMapping[column] == column) {
            if (rowIndex1 == Integer.MIN_VALUE && rowIndex2 == Integer.MIN_VALUE) {
                return super.compare(row1, row2, column);
            }
            if (rowIndex1 != Integer.MIN_VALUE && rowIndex2 != Integer.MIN_VALUE) {
                // Two total or header rows compare by value while the column is at or before both
                // color indexes. Past that point, equal color indexes tie. Otherwise position
                // decides: for color indexes 1 and 2, column 3, and rows 4 and 7, the result is
                // MAX_VALUE.
                if (column <= colorIndex1 && column <= colorIndex2) {
                    return super.compare(row1, row2, column);
                }
                if (colorIndex1 == colorIndex2) {
                    return 0;
                }
                if (colorIndex1 < colorIndex2) {
                    return row1 < row2 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
                }
                return row1 > row2 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
            }
            // only one of the two rows is a total or header row
            if ((rowIndex1 != Integer.MIN_VALUE && colorIndex1 < column) || (rowIndex2 != Integer.MIN_VALUE && colorIndex2 < column)) {
                if (rowIndex1 != Integer.MIN_VALUE) {
                    return row1 < row2 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
                }
                return row1 > row2 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
            }
            int result = super.compare(row1, row2, column);
            // Value ties on a column equal to a color index are broken by color index and row
            // position; an exact tie returns MIN_VALUE rather than 0.
            if (result != 0 || (colorIndex1 != column && colorIndex2 != column)) {
                return result;
            }
            if (colorIndex1 > colorIndex2) {
                return row1 < row2 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
            }
            if (colorIndex1 < colorIndex2) {
                return row1 > row2 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
            }
            return Integer.MIN_VALUE;
        } else {
            // On unsorted columns, two ordinary rows compare by value, two total or header rows
            // tie, and a mixed pair is ordered by position.
            if (rowIndex1 == Integer.MIN_VALUE && rowIndex2 == Integer.MIN_VALUE) {
                return super.compare(row1, row2, column);
            }
            if (rowIndex1 != Integer.MIN_VALUE && rowIndex2 != Integer.MIN_VALUE) {
                return 0;
            }
            // Exactly one index is MIN_VALUE here, so this tests whether row1 is the total or
            // header row.
            if (rowIndex1 > rowIndex2) {
                return row1 < row2 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
            }
            return row1 > row2 ? Integer.MAX_VALUE : Integer.MIN_VALUE;
        }
    }

    private void buildRowMapping() {
        // Takes the first PivotCellModel among the PivotTableModel's models. If there is none,
        // sourceModel stays null and compare treats every row as ordinary.
        PivotTableModel tableModel = (PivotTableModel) GridUtils.findWrappedModel(this, PivotTableModel.class);
        for (int i = 0; i < tableModel.getModelCount(); i++) {
            TableModel model = tableModel.getModel(i);
            if (model instanceof PivotCellModel) {
                sourceModel = (PivotCellModel) model;
                break;
            }
        }
        int[] orders = getSortedColumns();
        rowMapping = new int[getColumnCount()];
        for (int i = 0; i < getColumnCount(); i++) {
            rowMapping[i] = -1;
        }
        for (int order : orders) {
            // Sorted column indexes at or beyond the column count are skipped.
            if (order < getColumnCount()) {
                rowMapping[order] = order;
            }
        }
        ordered = (orders.length != 0);
    }
}
