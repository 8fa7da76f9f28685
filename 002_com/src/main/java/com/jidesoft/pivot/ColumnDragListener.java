/*
 * Turns a run of column-model moves into one drag report: columnMoved marks a drag as started and
 * keeps the first source index, and a later "draggedColumn" change hands the dragged column and
 * that index to the owner, then resets the state. Added or removed columns are forwarded to the
 * owner right away.
 */
package com.jidesoft.pivot;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;

public class ColumnDragListener implements PropertyChangeListener, TableColumnModelListener {
    private boolean dragging;
    /**
     * -1 while no drag is recorded; otherwise the index the column left at the first move of the
     * current drag.
     */
    private int draggedFrom;
    final PivotTable owner;

    public ColumnDragListener(PivotTable owner) {
        this.owner = owner;
        dragging = false;
        draggedFrom = -1;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (PivotNode.mode == 0)
            if (!"draggedColumn".equals(evt.getPropertyName()))
                return;
        Object oldValue = evt.getOldValue();
        if (PivotNode.mode == 0) {
            if (!dragging)
                return;
            if (oldValue == null)
                return;
        }
        // An old value that is a TableColumn is taken as the column that was dragged.
        if (oldValue instanceof TableColumn) {
            owner.columnDragged((TableColumn) oldValue, draggedFrom);
            dragging = false;
            draggedFrom = -1;
        }
    }

    public void columnAdded(TableColumnModelEvent e) {
        owner.columnModelChanged();
    }

    public void columnRemoved(TableColumnModelEvent e) {
        owner.columnModelChanged();
    }

    public void columnMoved(TableColumnModelEvent e) {
        if (PivotNode.mode == 0) {
            if (owner.isAllowsRowArea()) return;
            if (e.getFromIndex() == e.getToIndex()) return;
            // Later moves of the same drag are ignored here, so a column dragged from 2 to 4
            // through moves 2 to 3 and 3 to 4 is still reported as coming from 2.
            if (dragging) return;
        }
        dragging = true;
        draggedFrom = e.getFromIndex();
    }

    public void columnMarginChanged(ChangeEvent e) {
    }

    public void columnSelectionChanged(ListSelectionEvent e) {
    }
}
