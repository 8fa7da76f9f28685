/*
 * Returns a new FileColumnEditorProvider per call; the default File editor factory.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class FileEditorFactory2 implements EditorFactory {
    public CellEditor createEditor() {
        return new FileColumnEditorProvider();
    }
}
