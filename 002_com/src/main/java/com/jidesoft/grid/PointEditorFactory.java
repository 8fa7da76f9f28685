/*
 * Returns a new PointEditor per call; registered as the Point editor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class PointEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new PointEditor();
    }
}
