/*
 * Keeps the owner's column listener attached to whichever column model is current: on any property
 * change it detaches the listener from an old value that is a TableColumnModel and attaches it to
 * a new value that is one.
 */
package com.jidesoft.pivot;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableColumnModel;

/**
 * Moves the owner's column model listener from the old to the new column model.
 */
class ColumnModelSwapListener implements PropertyChangeListener {
    final PivotTable owner;

    ColumnModelSwapListener(PivotTable owner) {
        this.owner = owner;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // The same detach and attach run in either mode; events whose values are not column
        // models, such as other properties, change nothing.
        if (PivotNode.mode == 0) {
            if (evt.getOldValue() instanceof TableColumnModel)
                ((TableColumnModel) evt.getOldValue()).removeColumnModelListener(owner.columnListener);
            if (evt.getNewValue() instanceof TableColumnModel)
                ((TableColumnModel) evt.getNewValue()).addColumnModelListener(owner.columnListener);
            return;
        }
        if (evt.getOldValue() instanceof TableColumnModel)
            ((TableColumnModel) evt.getOldValue()).removeColumnModelListener(owner.columnListener);
        if (evt.getNewValue() instanceof TableColumnModel)
            ((TableColumnModel) evt.getNewValue()).addColumnModelListener(owner.columnListener);
    }
}
