/*
 * Cell editor that passes Float.class as the value class to FileCellEditor.
 */
package com.jidesoft.grid;

public class FloatColumnType extends FileCellEditor {
    public FloatColumnType() {
        super(Float.class);
    }
}
