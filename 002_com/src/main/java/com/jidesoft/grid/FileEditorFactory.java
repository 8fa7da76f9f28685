/*
 * Each createEditor call returns a new FileCellEditor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class FileEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new FileCellEditor();
    }
}
