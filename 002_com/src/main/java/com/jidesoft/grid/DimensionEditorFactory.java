/*
 * Returns a new DimensionEditor per call; registered as the Dimension editor.
 */
package com.jidesoft.grid;

import javax.swing.CellEditor;

final class DimensionEditorFactory implements EditorFactory {
    public CellEditor createEditor() {
        return new DimensionEditor();
    }
}
