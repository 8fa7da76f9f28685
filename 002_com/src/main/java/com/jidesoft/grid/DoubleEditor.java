/*
 * Cell editor for Double values, built on FileCellEditor.
 */
package com.jidesoft.grid;

public class DoubleEditor extends FileCellEditor {
    public DoubleEditor() {
        super(Double.class);
    }
}
