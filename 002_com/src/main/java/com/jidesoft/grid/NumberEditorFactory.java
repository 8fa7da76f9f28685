/*
 * Each createEditor call returns a new NumberCellEditor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class NumberEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new NumberCellEditor();
    }
}
