/*
 * Tree node holding one value plus optional PivotFieldSettings. getValue unwraps a ValueSource by
 * asking it for its value, while getRawValue returns the stored object unchanged. toString prints
 * the unwrapped value, so a null value prints as "null".
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.ListBackedNode;

public class PivotValueCell extends ListBackedNode implements TreeNode {
    private Object value;
    private PivotFieldSettings settings;

    public PivotValueCell(Object value, PivotFieldSettings settings) {
        setValue(value);
        this.settings = settings;
    }

    Object getRawValue() {
        return value;
    }

    public Object getValue() {
        if (value instanceof ValueSource) {
            return ((ValueSource) value).getValue();
        }
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "" + getValue();
    }

    public PivotFieldSettings getSettings() {
        return settings;
    }

    /**
     * -1 signals that no settings object was supplied.
     */
    public int getSettingsType() {
        return settings == null ? -1 : settings.getType();
    }
}
