/*
 * Each createEditor call returns a new SliderCellEditor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class SliderEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new SliderCellEditor();
    }
}
