/*
 * Each createEditor call returns a new IPAddressCellEditor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class FlagEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new IPAddressCellEditor();
    }
}
