/*
 * Extends TableSearchable so that a search can walk a JideTable cell by cell. When the control
 * flag from AbstractJideCellEditor is set and b is a JideTable with non-contiguous cell selection,
 * each cell gets one flat index, row times column count plus column. a() reads the current index
 * from the selection, b() gives the number of indexes, a(int) maps an index to a cell, and
 * setSelectedIndex splits an index back into a row and column. With the flag set but that mode
 * off, these calls go to the superclass.
 */
package com.jidesoft.grid;

import com.jidesoft.swing.TableSearchable;

import javax.swing.JTable;

/**
 * The Searchable implementation for JideTable.
 * It is extended from the TableSearchable class and overwrote some methods to support NonContiguousCellSelection.
 */
public class JideTableSearchable extends TableSearchable {
    public JideTableSearchable(JTable table) {
        super(table);
    }

    /**
     * With the flag set, the result is true only if b is a JideTable whose non-contiguous cell
     * selection is on; the cast runs only after the instanceof check.
     */
    protected boolean isNonContiguousSearch() {
        String k = AbstractJideCellEditor.getControlFlag();
        boolean nonContiguous = b instanceof JideTable;
        if (k != null) {
            if (!nonContiguous) {
                return false;
            }
            nonContiguous = ((JideTable) b).isNonContiguousCellSelection();
        }
        return nonContiguous;
    }

    @Override
    protected void setSelectedIndex(int index, boolean ensureIndexIsVisible) {
        String k = AbstractJideCellEditor.getControlFlag();

        if (k != null) {
            if (isNonContiguousSearch()) {
                // An index of -1 selects nothing and leaves the current selection as it is.
                if (index == -1) {
                    return;
                }
                JideTable table = (JideTable) b;
                int colCount = table.getColumnCount();
                if (k != null) {
                    // A table with no columns would make the division throw, so nothing is
                    // selected. Index 13 with 5 columns gives row 13 / 5 = 2 and column 13 % 5 =
                    // 3.
                    if (colCount != 0) {
                        int row = index / colCount;
                        int column = index % colCount;
                        a(table, row, column, ensureIndexIsVisible);
                    }
                }
                else {
                    int column = index % colCount;
                    a(table, colCount, column, ensureIndexIsVisible);
                }
                // Returning here stops the superclass from also handling the flat index.
                if (k != null) {
                    return;
                }
            }
        }
        super.setSelectedIndex(index, ensureIndexIsVisible);
    }

    @Override
    protected int a() {
        String k = AbstractJideCellEditor.getControlFlag();
        boolean nonContiguous = isNonContiguousSearch();
        if (k != null) {
            if (nonContiguous) {
                JideTable table = (JideTable) b;
                int rowIndex = table.getSelectedRow();
                int columnIndex = table.getSelectedColumn();
                // This is the inverse of setSelectedIndex: row 2, column 3 with 5 columns gives 2
                // * 5 + 3 = 13. With nothing selected, both getters return -1, giving -6 for 5
                // columns.
                return rowIndex * table.getColumnCount() + columnIndex;
            }
            return super.a();
        }
        return nonContiguous ? 1 : 0;
    }

    @Override
    protected Object a(int i) {
        String k = AbstractJideCellEditor.getControlFlag();
        if (k != null) {
            if (isNonContiguousSearch()) {
                // Negative indexes map to no cell and return null.
                if (i >= 0) {
                    JTable table = (JTable) b;
                    int columnCount = table.getColumnCount();
                    if (k != null) {
                        // A table without columns has no cells; this check also avoids dividing by
                        // zero.
                        if (columnCount == 0) {
                            return null;
                        }
                        else {
                            // This uses the same split as setSelectedIndex: with 5 columns, index
                            // 7 is row 1, column 2.
                            int column = i % table.getColumnCount();
                            int row = i / columnCount;
                            return a(table, row, column);
                        }
                    }
                    else {
                        int row = i / columnCount;
                        return a(table, row, columnCount);
                    }
                }
                else {
                    return null;
                }
            }
            return super.a(i);
        }
        return this;
    }

    @Override
    protected int b() {
        String k = AbstractJideCellEditor.getControlFlag();
        boolean nonContiguous = isNonContiguousSearch();
        if (k != null) {
            if (nonContiguous) {
                JTable table = (JTable) b;
                // There is one index per cell, so 5 columns by 4 rows gives 20, and valid indexes
                // run from 0 to 19.
                return table.getColumnCount() * table.getRowCount();
            }
            return super.b();
        }
        return nonContiguous ? 1 : 0;
    }
}
