/*
 * Mutable holder that pairs a field with a sort field, an integer type and an arbitrary value.
 */
package com.jidesoft.pivot;

public class PivotFieldSettings {
    /**
     * Defaults to 0; PivotValueCell reports -1 instead when it has no settings object at all.
     */
    private int type = 0;
    private PivotNode field;
    private PivotNode sortField;
    private Object value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PivotNode getField() {
        return field;
    }

    public void setField(PivotNode field) {
        this.field = field;
    }

    public PivotNode getSortField() {
        return sortField;
    }

    public void setSortField(PivotNode sortField) {
        this.sortField = sortField;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
