/*
 * Returns a new BooleanCellEditor per call; the default editor factory registered for primitive
 * boolean.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class BooleanEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new BooleanCellEditor();
    }
}
