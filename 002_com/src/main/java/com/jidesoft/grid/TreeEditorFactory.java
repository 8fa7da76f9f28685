/*
 * Each createEditor call returns a new StringCellEditor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class TreeEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new StringCellEditor();
    }
}
