package com.jidesoft.grid;

import javax.swing.CellEditor;

/**
 * Defines an interface to create a CellEditor.
 */
public interface EditorFactory {
    /**
     * creates a new cell editor.
     *
     * @return cell editor.
     */
    CellEditor createEditor();
}
