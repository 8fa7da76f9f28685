/*
 * Each createEditor call returns a new PercentCellEditor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class PercentEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new PercentCellEditor();
    }
}
