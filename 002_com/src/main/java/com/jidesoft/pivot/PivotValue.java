/*
 * Value node for the pivot tree that pairs a value with a hierarchy level; the one-argument
 * constructor leaves the level at -1.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.ListBackedNode;

/**
 * PivotValue holds a value together with its level. A value that is a ValueSource is unwrapped by getValue.
 */
public class PivotValue extends ListBackedNode implements TreeNode {
    private Object value;
    private int level = -1;

    public PivotValue(Object value, int hierarchyLevel) {
        this.value = value;
        this.level = hierarchyLevel;
    }

    public PivotValue(Object value) {
        setValue(value);
    }

    Object getRawValue() {
        return value;
    }

    public Object getValue() {
        // When PivotNode.mode is 0 a ValueSource is unwrapped to its own value; otherwise the
        // stored object is returned as is.
        if (PivotNode.mode == 0)
            return value instanceof ValueSource ? ((ValueSource) value).getValue() : value;
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final PivotValue that = (PivotValue) o;
        // equals and hashCode use the raw stored value, not the unwrapped one, plus the level: "A"
        // at level 0 and "A" at level 1 differ, and the hash is "A".hashCode() * 31 + level.
        if (this.level != that.level) return false;
        return value != null ? value.equals(that.value) : that.value == null;
    }

    @Override
    public int hashCode() {
        int result = value == null ? 0 : value.hashCode();
        result = 31 * result + (level);
        return result;
    }

    @Override
    public String toString() {
        return getValue() + "";
    }

    public int getLevel() {
        return level;
    }
}
