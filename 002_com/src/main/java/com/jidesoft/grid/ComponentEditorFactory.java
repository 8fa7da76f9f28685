/*
 * Each createEditor call returns a new ComponentCellEditor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class ComponentEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new ComponentCellEditor();
    }
}
