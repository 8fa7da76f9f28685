/*
 * A cell position usable as a hash key: two SpanKeys are equal exactly when row and column match.
 */
package com.jidesoft.grid;

/**
 * SpanKey identifies a cell by its row and column.
 */
class SpanKey {
    int row;
    int column;

    SpanKey(int row, int column) {
        this.row = row;
        this.column = column;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SpanKey spanKey = (SpanKey) o;

        if (column != spanKey.column) return false;
        return row == spanKey.row;

    }

    @Override
    public int hashCode() {
        // Computes row * 31 + column, so (2, 3) hashes to 65.
        int result = row;
        result = 31 * result + column;
        return result;
    }
}
