/*
 * Each createEditor call returns a new EditableComboBoxCellEditor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class RangeEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new EditableComboBoxCellEditor();
    }
}
