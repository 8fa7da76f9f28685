/*
 * Keeps a second, lazily created size sequence beside the inherited row heights, inserts and
 * removes its entries along with those rows, and fires a rows event for the row whose size is set.
 */
package com.jidesoft.grid;

import javax.swing.SizeSequence;

public class RowSizeModel extends RowHeightModel {
    private SizeSequence sizes2;

    public RowSizeModel() {
    }

    public RowSizeModel(int rowCount, int defaultRowHeight) {
        super(rowCount, defaultRowHeight);
    }


    public void setSize2(int row, int size) {
        SizeSequence sizes = getSizeSequence();
        sizes.setSize(row, size);
        fireRowsChanged(new RowsEvent(this, row));
    }

    public int getSize2(int row) {
        SizeSequence sizes = getSizeSequence();
        int result = sizes.getSize(row);
        // A stored size of 0 falls back to the row height, or to 16 when that is also 0; e.g.
        // stored 0 and height 22 give 22.
        if (result == 0) {
            if (getRowHeight(row) == 0) {
                result = 16;
            }
            else {
                result = getRowHeight(row);
            }
        }
        return result;

    }

    public void insertRows(int row, int numRow, int defaultHeight) {
        super.insertRows(row, numRow, defaultHeight);
        SizeSequence spanSequence = getSizeSequence();
        spanSequence.insertEntries(row, numRow, defaultHeight);
    }

    public void removeRows(int row, int numRow) {
        super.removeRows(row, numRow);
        SizeSequence spanSequence = getSizeSequence();
        // Removal from the second sequence is skipped when the start row lies outside it.
        if (row >= 0 && row < spanSequence.getSizes().length) {
            spanSequence.removeEntries(row, numRow);
        }
    }

    private SizeSequence getSizeSequence() {
        if (sizes2 == null) {
            sizes2 = new SizeSequence();
        }
        return sizes2;
    }
}
