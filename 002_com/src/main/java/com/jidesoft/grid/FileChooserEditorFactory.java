/*
 * Returns a new FolderColumnType per call; registered for File under the folder key.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class FileChooserEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new FolderColumnType();
    }
}
