/*
 * Each createEditor call returns a new FormattedCellEditor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class FormattedEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new FormattedCellEditor();
    }
}
