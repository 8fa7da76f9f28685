/*
 * Each createEditor call returns a new default DateCellEditor with its calendar enabled.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class CheckedButtonEditorFactoryPlain implements EditorFactory {
    public CellEditor createEditor() {
        DateCellEditor cellEditor = new DateCellEditor();
        cellEditor.setCalendarEnabled(true);
        return cellEditor;
    }
}
