package com.jidesoft.grid;

import java.util.EventObject;

/**
 * A "row changed" event.
 *
 * @see RowHeightModel
 */
public class RowsEvent extends EventObject {
    protected int type;
    protected int firstRow;
    protected int lastRow;

    /**
     * A single row that changed, with type 0.
     */
    public RowsEvent(RowHeightModel row, int rowIndex) {
        this(row, rowIndex, rowIndex, 0);
    }

    /**
     * Creates a rows event.
     * <p/>
     *
     * @param row      the RowHeightModel who fired the event
     * @param firstRow the index of the first row affected by the change
     * @param lastRow  the index of the last row affected by the change
     * @param type     the type of change, one of the following values <ul>
     *                 <li> 0 means the rows changed
     *                 <li> 1 means the rows have been inserted into the table
     *                 <li> -1 means the rows have been deleted from the table
     *                 </ul>
     */
    public RowsEvent(RowHeightModel row, int firstRow, int lastRow, int type) {
        super(row);
        this.firstRow = firstRow;
        this.lastRow = lastRow;
        this.type = type;
    }

    /**
     * Returns the index of the first row affected by the change.
     * <p/>
     *
     * @return the first row index affected by the change
     */
    public int getFirstRow() {
        return firstRow;
    }

    /**
     * Returns the index of the last row affected by the change.
     * <p/>
     *
     * @return the last row index affected by the change
     */
    public int getLastRow() {
        return lastRow;
    }

    /**
     * Returns the type of change of the row/s
     * <p/>
     *
     * @return the integer mask that represents the type of the update. It
     *         can be either 0, 1 or -1 explained above
     */
    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return getClass().getName() + "[source=" + source + ", type=" + getType() + ", firstRow=" +
                getFirstRow() + ", " + "lastRow=" + getLastRow() + "]";
    }
}
