/*
 * Keeps a value in its own field, which the overridden setValue and getValue write and read
 * directly. Each constructor passes its arguments to the matching GridColumn2 constructor and then
 * calls initialize, which marks the column hidden. isReadOnly always returns false, and toString
 * gives "name: value".
 */
package com.jidesoft.grid;

import java.util.List;

import com.jidesoft.converter.ConverterContext;

class ValueProperty extends GridColumn2 {
    /**
     * Starts as null, so getValue returns null and toString shows "name: null" until setValue is
     * called.
     */
    private Object value = null;

    public ValueProperty(String name, String displayName, Class type, String category, ConverterContext converterContext, List editorContext) {
        super(name, displayName, type, category, converterContext, editorContext);
        initialize();
    }

    public ValueProperty(String name, String displayName, Class type, String category, ConverterContext converterContext) {
        super(name, displayName, type, category, converterContext);
        initialize();
    }

    public ValueProperty(String name, String displayName, Class type, String category) {
        super(name, displayName, type, category);
        initialize();
    }

    public ValueProperty(String name, String displayName, Class type) {
        super(name, displayName, type);
        initialize();
    }

    public ValueProperty(String name, String displayName) {
        super(name, displayName);
        initialize();
    }

    public ValueProperty(String name) {
        super(name);
        initialize();
    }

    private void initialize() {
        // Called after the super constructor in every overload, so each instance starts hidden.
        setHidden(true);
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public String toString() {
        // For a property named "size" holding 3, this yields "size: 3".
        return getName() + ": " + getValue();
    }
}
