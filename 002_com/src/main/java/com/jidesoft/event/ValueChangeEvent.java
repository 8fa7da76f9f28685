/*
 * Event that holds the source of a change together with its old and new values; CellChangeEvent
 * adds a cell position to it.
 */
package com.jidesoft.event;

import java.util.EventObject;

public class ValueChangeEvent extends EventObject {
    private Object newValue;
    private Object oldValue;

    public ValueChangeEvent(Object source, Object oldValue, Object newValue) {
        super(source);
        this.newValue = newValue;
        this.oldValue = oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }

    @Override
    public String toString() {
        // Values are joined through string concatenation, so null old or new values appear as the
        // text "null".
        String params = " source=" + getSource() 
                      + " oldValue=" + getOldValue() 
                      + " newValue=" + getNewValue() + " ";
        return getClass().getName() + "[" + params + "]";
    }
}
