// Stand-in for the value list of 002_com's JIDE grid copy (no folder holds it): the list of values
// MultiValueMap keeps under one key, with static helpers that treat a null list as empty.
package com.jidesoft.grid;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ValueList extends ArrayList<Object> {
    public ValueList() {
    }

    public ValueList(Collection<?> values) {
        super(values);
    }

    public static int sizeOf(ValueList values) {
        return values == null ? 0 : values.size();
    }

    /** The values as a list: a copy when asked for one, else the list itself. */
    public static List toList(ValueList values, boolean copy) {
        if (values == null) {
            return new ArrayList<Object>();
        }
        return copy ? new ArrayList<Object>(values) : values;
    }

    /** Adds the value to the list, making the list when there is none yet; returns the list. */
    public static ValueList append(ValueList values, Object value) {
        ValueList list = values == null ? new ValueList() : values;
        list.add(value);
        return list;
    }

    /** Adds every value to the list, making the list when there is none yet; returns the list. */
    public static ValueList append(ValueList values, List valuesToAdd) {
        ValueList list = values == null ? new ValueList() : values;
        if (valuesToAdd != null) {
            list.addAll(valuesToAdd);
        }
        return list;
    }

    /** Takes the first occurrence of the value out of the list; returns the list. */
    public static ValueList removeValue(ValueList values, Object value) {
        if (values != null) {
            values.remove(value);
        }
        return values;
    }

    /** Puts the new value in place of each occurrence of the old one. */
    public static void replaceValue(ValueList values, Object oldValue, Object newValue) {
        for (int i = 0; values != null && i < values.size(); i++) {
            if (oldValue == null ? values.get(i) == null : oldValue.equals(values.get(i))) {
                values.set(i, newValue);
            }
        }
    }

    @Override
    public ValueList clone() {
        return new ValueList(this);
    }
}
