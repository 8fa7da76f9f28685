/*
 * Each createEditor call returns a new DefaultCellEditor2.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class DefaultEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new DefaultCellEditor2();
    }
}
