package com.jidesoft.grid;

import com.jidesoft.filter.Criterion;
import com.jidesoft.filter.FilterCondition;
import com.jidesoft.grouper.Grouper;
import com.jidesoft.swing.CellValues;

public class ValueFilter extends FilterCondition {
    private Object value = null;
    private Grouper converter;

    public ValueFilter(Object value) {
        this.value = value;
    }

    // true when the input, converted if a converter is set, differs from the value
    public boolean matches(Object input) {
        Grouper converter = getConverter();
        if (converter != null) {
            // Only the input is grouped; value is compared as stored, so it must already be in
            // grouped form.
            return !CellValues.areEqual(value, converter.group(input));
        } else {
            return !CellValues.areEqual(value, input);
        }
    }

    /**
     * Gets the converter. The converter is in used together with {@link #value} in the matches method.
     *
     * @return the converter to use. Can be null.
     */
    public Grouper getConverter() {
        return converter;
    }

    /**
     * Sets the converter. The converter is in used together with {@link #value} in the matches method.
     *
     * @param converter the converter. Can be null.
     */
    public void setConverter(Grouper converter) {
        this.converter = converter;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String getName() {
        final String name = super.getName();
        // Without an explicit name the name is the value's string form, so a null value gives
        // "null".
        return name != null ? name : "" + getValue();
    }

    @Override
    public boolean accepts(Criterion other) {
        // An exact class match is required, so subclasses never accept each other.
        if (this.getClass() != other.getClass()) return false;
        // Filters accept each other only when both converter and value are equal.
        if (!CellValues.areEqual(getConverter(), ((ValueFilter) other).getConverter())) return false;
        return CellValues.areEqual(getValue(), ((ValueFilter) other).getValue());
    }
}
