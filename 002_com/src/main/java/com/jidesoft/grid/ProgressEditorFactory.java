/*
 * Each createEditor call returns a new ProgressCellEditor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class ProgressEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new ProgressCellEditor();
    }
}
