package com.jidesoft.pivot;

import com.jidesoft.grid.CellProvider;
import com.jidesoft.grid.CellSpan;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.CellStyleSource2;

import javax.swing.table.AbstractTableModel;

public class PivotTableModel2 extends AbstractTableModel implements CellProvider, CellStyleSource2 {

    private PivotNodeTree nodeTree;

    public PivotTableModel2(PivotNodeTree nodeTree) {
        this.nodeTree = nodeTree;
    }

    public int getRowCount() {
        // One row per row item, plus a last row for the column items when the column row is
        // visible.
        return nodeTree.getRowItems().length + (nodeTree.getSettings().isColumnRowVisible() ? 1 : 0);
    }

    public int getColumnCount() {
        // all row items share a single spanned column
        return Math.max(nodeTree.getRowItems().length > 0 ? 1 : 0, nodeTree.getColumnItems().length);
    }


    public Object getValueAt(int row, int column) {
        // When the column row is visible, the last row holds one column item per column; this test
        // runs first, so it takes precedence over the row-item lookup.
        if (nodeTree.getSettings().isColumnRowVisible() && column < nodeTree.getColumnItems().length && row == getRowCount() - 1) {
            return nodeTree.getColumnItems()[column].getDisplayValue();
        }
        if (row < nodeTree.getRowItems().length) {
            // Every column of a row-item row returns the same value, matching the full-width span
            // from getCell.
            return nodeTree.getRowItems()[row].getDisplayValue();
        }
        else {
            // Positions past the items show an empty string.
            return "";
        }
    }
    public CellSpan getCell(int row, int column) {
        // The last row is not spanned when it holds the column items, so each column item keeps
        // its own cell.
        if (nodeTree.getSettings().isColumnRowVisible() && row == getRowCount() - 1) {
            return null;
        }
        if (getColumnCount() > 0) {
            // Every other row spans all columns starting at column 0.
            return new CellSpan(row, 0, 1, getColumnCount());
        }
        else {
            return null;
        }
    }

    public boolean isReady() {
        return true;
    }

    public final boolean hasData() {
        // True only when the node tree has a cell style provider.
        return nodeTree.getCellStyleProvider() != null;
    }
    public final CellStyle getCellRenderer(int row, int column) {
        Object styleProvider = nodeTree.getCellStyleProvider();
        // Only a CellFactory supplies styles; a null provider or any other type yields no style.
        if (!(styleProvider instanceof CellFactory)) {
            return null;
        }
        return ((CellFactory) styleProvider).getCellStyle(this, row, column);
    }

}
