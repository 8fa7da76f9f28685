/*
 * Value change event that also records the row and column of the changed cell, and includes both
 * of them in toString.
 */
package com.jidesoft.event;

public class CellChangeEvent extends ValueChangeEvent {
    private int row;
    private int column;

    /**
     * This constructor leaves row and column at their default of 0, so 0 is also returned when no
     * cell was given.
     */
    public CellChangeEvent(Object source, Object oldValue, Object newValue) {
        super(source, oldValue, newValue);
    }

    public CellChangeEvent(Object source, Object oldValue, Object newValue, int row, int column) {
        super(source, oldValue, newValue);
        this.row = row;
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    @Override
    public String toString() {
        String params = " source=" + getSource() 
                      + " oldValue=" + getOldValue() 
                      + " newValue=" + getNewValue() 
                      + " row=" + getRow() 
                      + " column=" + getColumn() + " ";
        return getClass().getName() + "[" + params + "]";
    }
}
