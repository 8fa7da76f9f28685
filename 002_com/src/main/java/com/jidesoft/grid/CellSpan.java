package com.jidesoft.grid;

/**
 * CellSpan defines the span of cells. It contains row, column and their
 * corresponding rowSpan and columnSpan.
 */
public class CellSpan implements Cloneable {
    /**
     * The row of CellSpan
     */
    private int row;

    /**
     * The row span of CellSpan
     */
    private int rowSpan;

    /**
     * The column of CellSpan
     */
    private int column;

    /**
     * The column span of CellSpan
     */
    private int columnSpan;

    /**
     * Constructs a new instance of <code>CellSpan</code>.
     *
     * @param row        The row of the cell.
     * @param column     The column of the cell
     * @param rowSpan    The row span
     * @param columnSpan The column span
     */
    public CellSpan(int row, int column, int rowSpan, int columnSpan) {
        this.row = row;
        this.column = column;
        // Only the constructor rejects spans below 1; the setters accept any value, so covers()
        // must still cope with zero or negative spans.
        if (rowSpan <= 0) {
            throw new IllegalArgumentException("rowSpan must be a positive integer.");
        }
        if (columnSpan <= 0) {
            throw new IllegalArgumentException("columnSpan must be a positive integer.");
        }
        this.rowSpan = rowSpan;
        this.columnSpan = columnSpan;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getRowSpan() {
        return rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public int getColumnSpan() {
        return columnSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    /**
     * Checks if this span covers given point in the grid. A span with a negative
     * row span or column span covers nothing.
     *
     * @param row    the row value
     * @param column the column value
     * @return true if this span covers given point.
     */
    public boolean covers(int row, int column) {
        if (column < this.getColumn()) { // out of column range
            return false;
        }

        if (row < this.getRow()) { // out of row range
            return false;
        }

        // The column range is half-open: a span at column 2 with columnSpan 3 covers columns 2, 3
        // and 4, and column 5 (2 + 3) is outside.
        if (this.getColumnSpan() < 0 || this.getColumn() + this.getColumnSpan() <= column) { // out of the column span range
            return false;
        }

        // Rows follow the same half-open rule. A zero row span covers nothing, since row + 0 > row
        // is false for any row at or past the start.
        return this.getRowSpan() >= 0 && this.getRow() + this.getRowSpan() > row;
    }

    @Override
    public String toString() {
        return "CellSpan(" + row + ", " + column + ", " + rowSpan + ", " + columnSpan + ")";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes rather than using instanceof means a subclass instance never equals a
        // plain CellSpan.
        if (o == null || getClass() != o.getClass()) return false;

        CellSpan cellSpan = (CellSpan) o;

        return column == cellSpan.column && columnSpan == cellSpan.columnSpan && row == cellSpan.row && rowSpan == cellSpan.rowSpan;

    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal spans get equal hashes.
        int result = row;
        result = 29 * result + rowSpan;
        result = 29 * result + column;
        result = 29 * result + columnSpan;
        return result;
    }

    @Override
    public Object clone() {
        try {
            // CellSpan implements Cloneable, so super.clone() does not throw here; the catch only
            // satisfies the checked exception.
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            return new CellSpan(row, column, rowSpan, columnSpan);
        }
    }
}
