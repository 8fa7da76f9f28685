/*
 * Column backed by an ArrayList that grows only through add. A null entry counts as absent, and
 * setValue replaces a row that already exists.
 */
package com.daltevex.data.column;

import java.util.ArrayList;
import java.util.List;

public class ListColumn extends AbstractColumn {

    private List values;
    private Class type;
    private Object defaultValue;

    /**
     * The default value is only stored and handed back; rows are never filled with it.
     */
    public ListColumn(Class type, Object defaultValue) {
        this.type = type;
        this.defaultValue = defaultValue;
        this.values = new ArrayList();
    }

    public Class getType() {
        return type;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public Object getValue(int row) {
        return values.get(row);
    }

    public int size() {
        return values.size();
    }

    public boolean isPresent(int row) {
        if (values.get(row) != null)
            return true;
        return false;
    }

    @Override
    public void setValue(int row, Object value) {
        // List.set needs row < size(), so a row must be added before it can be set.
        values.set(row, value);
    }

    public void add(Object value) {
        values.add(value);
    }
}
