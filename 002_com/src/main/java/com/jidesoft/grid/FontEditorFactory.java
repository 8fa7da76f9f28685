/*
 * Each createEditor call returns a new FontCellEditor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class FontEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new FontCellEditor();
    }
}
