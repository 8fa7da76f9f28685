/*
 * Criterion wrapping one value: matches and accepts both compare through CellValues.isEqual, and
 * when no name is set the value's text serves as the name.
 */
package com.jidesoft.filter;

import com.jidesoft.swing.CellValues;

public class ComparableCriterion extends FilterCondition {
    protected Object value = null;

    public ComparableCriterion() {
    }

    public ComparableCriterion(Object value) {
        setValue(value);
    }

    public boolean matches(Object object) {
        // Returns true when the stored value and the candidate differ, e.g. a value of "a" with a
        // candidate of "b" gives true.
        return !CellValues.isEqual(value, object);
    }

    public void setValue(Object object) {
        this.value = object;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String getName() {
        String name = super.getName();
        // Concatenating with "" turns a null value into the text "null" instead of throwing.
        return (name != null) ? name : "" + getValue();
    }

    @Override
    public boolean accepts(Criterion criterion) {
        if (getClass() != criterion.getClass()) {
            return false;
        }

        Object otherValue = ((ComparableCriterion) criterion).getValue();
        return CellValues.isEqual(getValue(), otherValue);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != ComparableCriterion.class) {
            return false;
        }
        return CellValues.isEqual(getValue(), ((ComparableCriterion) obj).getValue(), true);
    }
}
