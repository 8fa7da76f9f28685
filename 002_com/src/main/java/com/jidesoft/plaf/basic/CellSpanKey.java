/*
 * Gives a cell position value equality so a hash set can record which cells or spans were already
 * painted; owner plays no part in equality or hashing.
 */
package com.jidesoft.plaf.basic;

class CellSpanKey {
    int row, column;

    final BasicCellSpanTableUIDelegate owner;

    public CellSpanKey(BasicCellSpanTableUIDelegate owner, int row, int column) {
        this.owner = owner;
        this.row = row;
        this.column = column;
    }

    /**
     * For example row 1, column 2 hashes to 31; row 0, column 29 and row 1, column 0 share hash 29
     * but stay unequal.
     */
    public int hashCode() {
        return 29 * row + column;
    }

    public boolean equals(Object o) {
        if (o instanceof CellSpanKey) {
            CellSpanKey other = (CellSpanKey) o;
            return this.row == other.row && this.column == other.column;
        }
        else {
            return super.equals(o);
        }
    }
}
