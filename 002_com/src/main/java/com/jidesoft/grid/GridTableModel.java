/*
 * DefaultTableModel with fixed span answers: both group queries return 0, no cell has attributes
 * or an editor type, and each cell's class is its column's class.
 */
package com.jidesoft.grid;

import javax.swing.table.DefaultTableModel;

/**
 * Grid table model.
 */
public class GridTableModel extends DefaultTableModel implements SpanProvider {
    public int getFirstGroup(int rows) {
        return 0;
    }

    public int getSecondGroup(int rows) {
        return 0;
    }

    public com.jidesoft.converter.ConverterContext getCellAttributes(int row, int column) {
        return null;
    }

    public CellEditorInfo getCellType(int row, int column) {
        return null;
    }

    public Class getCellClass(int row, int column) {
        return getColumnClass(column);
    }
}
