/*
 * Keeps a GridHost in step with its column model. Adding or removing a column or changing margins
 * makes the host recompute column state and then resize and repaint; moves and selection changes
 * are ignored.
 */
package com.jidesoft.grid;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

class ColumnModelRefresher implements TableColumnModelListener{
	/**
	 * The host is fixed at construction and called on every handled event.
	 */
	final GridHost owner;
	ColumnModelRefresher(GridHost grid) {
        owner=grid;
    }
    public void columnAdded(TableColumnModelEvent e) {
    	owner.columnModelChanged();
        owner.resizeAndRepaint();
    }

    public void columnRemoved(TableColumnModelEvent e) {
    	owner.columnModelChanged();
        owner.resizeAndRepaint();
    }

    public void columnMoved(TableColumnModelEvent e) {
    }

    public void columnMarginChanged(ChangeEvent e) {
    	owner.columnModelChanged();
        owner.resizeAndRepaint();
    }
    public void columnSelectionChanged(ListSelectionEvent e) {
    }
}
