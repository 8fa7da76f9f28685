/*
 * A CellEditor that can also derive a Result from a row value and a cell value through
 * getEditorValue.
 */
package com.jidesoft.grid;

import com.jidesoft.event.Result;

import javax.swing.CellEditor;

/**
 * The extended interface of <code>CellEditor</code>.
 */
public interface ValueCellEditor extends CellEditor {
    public Result getEditorValue(Object rowValue, Object value);
}
