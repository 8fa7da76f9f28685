package com.jidesoft.grid;

import com.jidesoft.comparator.ComparatorContext;

/**
 * Supplies a comparator context for each column by indexing a prepared array with the column
 * number. The model argument is not used.
 */
class TableSortItemEditor$3 implements SortableTableModel.ColumnComparatorContextProvider {
    final ComparatorContext[] contexts;
    final TableSortItemEditor editor;

    TableSortItemEditor$3(TableSortItemEditor editor, ComparatorContext[] contexts) {
        this.editor = editor;
        this.contexts = contexts;
    }

    @Override
    public ComparatorContext getColumnComparatorContext(SortableTableModel model, int column) {
        // The column must lie within the array, otherwise ArrayIndexOutOfBoundsException is
        // thrown.
        return contexts[column];
    }
}
