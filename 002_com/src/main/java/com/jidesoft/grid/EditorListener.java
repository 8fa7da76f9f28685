/*
 * Callback contract that receives a CellEditor through applyEditor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

public interface EditorListener {
    void applyEditor(CellEditor cellEditor);
}
