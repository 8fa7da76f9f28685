/*
 * Per-column hook, keyed by model column index, that EditableTableHeader queries for editability
 * and editor.
 */
package com.jidesoft.grid;

import javax.swing.table.TableCellEditor;

public interface ColumnEditorModel {
    boolean isEditableAt(int column);

    TableCellEditor getEditorAt(int column);
}
