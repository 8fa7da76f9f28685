/*
 * A FileCellEditor built for Integer values that adds no further behaviour.
 */
package com.jidesoft.grid;

public class ComponentCellEditor extends FileCellEditor {

    public ComponentCellEditor() {
        super(Integer.class);
    }
}
