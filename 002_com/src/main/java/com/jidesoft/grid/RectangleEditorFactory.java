package com.jidesoft.grid;

import javax.swing.CellEditor;

final class RectangleEditorFactory implements EditorFactory {
    /**
     * The Rectangle editor, with a new RectangleType created on every call.
     */
    public CellEditor createEditor() {
        return new RectangleType();
    }
}
