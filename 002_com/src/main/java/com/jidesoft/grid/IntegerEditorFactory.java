/*
 * Returns a new ComponentCellEditor per call; the default Integer editor factory.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class IntegerEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new ComponentCellEditor();
    }
}
