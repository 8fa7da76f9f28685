/*
 * Column model listener that calls clearColumnMap on its group whenever a column is added to or
 * removed from the model. Column moves, margin changes and selection changes are received but do
 * nothing.
 */
package com.jidesoft.grid;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

class TableColumnGroupClosure
        implements TableColumnModelListener {
    final TableColumnGroup group;

    TableColumnGroupClosure(TableColumnGroup paramTableColumnGroup) {
        this.group = paramTableColumnGroup;
    }

    public void columnAdded(TableColumnModelEvent paramTableColumnModelEvent) {
        this.group.clearColumnMap();
    }

    public void columnRemoved(TableColumnModelEvent paramTableColumnModelEvent) {
        this.group.clearColumnMap();
    }

    /**
     * Reordering, margin and selection events leave the group's map as it is.
     */
    public void columnMoved(TableColumnModelEvent paramTableColumnModelEvent) {
    }

    public void columnMarginChanged(ChangeEvent paramChangeEvent) {
    }

    public void columnSelectionChanged(ListSelectionEvent paramListSelectionEvent) {
    }
}
