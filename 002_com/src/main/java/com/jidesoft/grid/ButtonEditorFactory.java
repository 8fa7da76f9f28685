/*
 * Each createEditor call returns a new default DateCellEditor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class ButtonEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new DateCellEditor();
    }
}
