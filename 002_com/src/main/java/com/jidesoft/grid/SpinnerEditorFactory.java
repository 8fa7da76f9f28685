/*
 * Each createEditor call returns a new SpinnerCellEditor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class SpinnerEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new SpinnerCellEditor();
    }
}
