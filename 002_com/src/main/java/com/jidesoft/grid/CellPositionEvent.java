package com.jidesoft.grid;

import javax.swing.event.ChangeEvent;

/**
 * A change event that carries a row and a column index.
 */
public class CellPositionEvent extends ChangeEvent {
    /**
     * Row and column are 0 until set, and neither setter checks the range.
     */
    private int row;
    private int column;

    /**
     * Creates a CellPositionEvent object.
     *
     * @param source source of the event
     */
    public CellPositionEvent(Object source) {
        // ChangeEvent, like every EventObject, rejects a null source with
        // IllegalArgumentException.
        super(source);
    }

    /**
     * Gets row index.
     *
     * @return row index.
     */
    public int getRow() {
        return row;
    }

    /**
     * Sets row index.
     *
     * @param row index.
     */
    public void setRow(int row) {
        this.row = row;
    }

    /**
     * Gets column index.
     *
     * @return column index.
     */
    public int getColumn() {
        return column;
    }

    /**
     * Sets column index.
     *
     * @param column index.
     */
    public void setColumn(int column) {
        this.column = column;
    }

    /**
     * Returns a representation of this object.
     *
     * @return string representation of object
     */
    @Override
    public String toString() {
        // Example output: "com.jidesoft.grid.CellPositionEvent[ source=x row=2 column=3 ]".
        StringBuffer params = new StringBuffer();
        params.append(" source=" + getSource());
        params.append(" row=" + getRow());
        params.append(" column=" + getColumn());
        params.append(" ");

        return getClass().getName() + "[" + params.toString() + "]";
    }
}
