/*
 * Event carrying an integer type code and an optional value; the two-argument constructor leaves
 * the value null.
 */
package com.jidesoft.pivot;

import java.util.EventObject;

public class PivotEvent extends EventObject {
    /**
     * PivotRefreshTask switches on this code and treats a null value as a distinct case.
     */
    private int type;
    private Object value;

    public PivotEvent(Object source, int type) {
        super(source);
        this.type = type;
    }

    public PivotEvent(Object source, int type, Object value) {
        super(source);
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
