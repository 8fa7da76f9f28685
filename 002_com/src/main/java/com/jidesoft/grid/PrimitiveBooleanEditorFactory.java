/*
 * Returns a new CheckBoxCellEditor per call; registered for boolean under the check box info.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class PrimitiveBooleanEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new CheckBoxCellEditor();
    }
}
