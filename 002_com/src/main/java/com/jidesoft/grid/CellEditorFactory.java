package com.jidesoft.grid;

import javax.swing.CellEditor;

/**
 * A factory that creates cell editors.
 */
public interface CellEditorFactory extends EditorFactory {
    /**
     * Creates the cell editor for the given context.
     *
     * @param cellEditorContext the CellEditorInfo instance containing more information about the cell
     * @return the CellEditor.
     */
    public CellEditor createCellEditor(CellEditorInfo cellEditorContext);
}
