/*
 * Returns a new CheckBoxCellEditor per call; registered for Boolean under the check box editor
 * info.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class BooleanCheckBoxEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new CheckBoxCellEditor();
    }
}
