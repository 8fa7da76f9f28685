/*
 * Each createEditor call returns a new DateCellEditor2.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class DateEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new DateCellEditor2();
    }
}
