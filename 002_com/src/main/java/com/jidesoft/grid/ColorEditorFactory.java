package com.jidesoft.grid;

import javax.swing.CellEditor;

/**
 * Each createEditor call returns a new ColorCellEditor.
 */
final class ColorEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new ColorCellEditor();
    }
}
