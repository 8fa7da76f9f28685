/*
 * Returns a new ComboBoxTableCellEditor per call; registered as the Color editor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class ColorEditorFactory2 implements EditorFactory {
    public CellEditor createEditor() {
        return new ComboBoxTableCellEditor();
    }
}
