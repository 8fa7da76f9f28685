/*
 * Each createEditor call returns a new DateCellEditor built with true.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class BooleanButtonEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new DateCellEditor(true);
    }
}
