/*
 * Event that carries the index of a row together with its source.
 */
package com.jidesoft.event;

import java.util.EventObject;

public class RowEvent extends EventObject {
    private int rowIndex;

    public RowEvent(Object source, int rowIndex) {
        super(source);
        this.rowIndex = rowIndex;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    @Override
    public String toString() {
        // Produces a string such as RowEvent[ source=x rowIndex=3 ], with the class name in front.
        String params = " source=" + getSource() 
                      + " rowIndex=" + getRowIndex() + " ";
        return getClass().getName() + "[" + params + "]";
    }
}
