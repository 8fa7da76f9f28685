/*
 * Each createEditor call returns a new PercentCellEditor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class SecondPercentEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new PercentCellEditor();
    }
}
