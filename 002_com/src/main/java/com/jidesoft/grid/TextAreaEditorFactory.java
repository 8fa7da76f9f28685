/*
 * Each createEditor call returns a new TextAreaCellEditor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class TextAreaEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new TextAreaCellEditor();
    }
}
