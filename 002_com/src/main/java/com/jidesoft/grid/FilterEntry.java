/*
 * Mutable record tying a column index to a value and an optional Grouper; CellEditorClass keys are
 * built from these.
 */
package com.jidesoft.grid;

import com.jidesoft.grouper.Grouper;

class FilterEntry {
    Object value;
    int column;
    Grouper converter;

    public FilterEntry(int column, Object value, Grouper converter) {
        this.column = column;
        this.converter = converter;
        this.value = value;
    }
}
