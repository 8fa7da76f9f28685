/*
 * Each createEditor call returns a new LongColumn as the editor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class ListEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new LongColumn();
    }
}
