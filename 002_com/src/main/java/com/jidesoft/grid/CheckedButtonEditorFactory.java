/*
 * Each createEditor call returns a new DateCellEditor built with true, with its calendar enabled.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class CheckedButtonEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        DateCellEditor cellEditor = new DateCellEditor(true);
        cellEditor.setCalendarEnabled(true);
        return cellEditor;
    }
}
