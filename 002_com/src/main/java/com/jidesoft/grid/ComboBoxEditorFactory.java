/*
 * Each createEditor call returns a new ComboBoxCellEditor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class ComboBoxEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new ComboBoxCellEditor();
    }
}
