/*
 * Moves one column-model listener from the old TableColumnModel that a property change reports to
 * the new one.
 */
package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumnModel;

final class ColumnModelListenerBinder implements PropertyChangeListener {
    final TableColumnModelListener listener;

    ColumnModelListenerBinder(TableColumnModelListener cml) {
        listener = cml;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // instanceof is false for null, so a change from no model only adds the listener and a
        // change to no model only removes it.
        if (evt.getOldValue() instanceof TableColumnModel) {
            ((TableColumnModel) evt.getOldValue()).removeColumnModelListener(listener);
        }
        if (evt.getNewValue() instanceof TableColumnModel) {
            ((TableColumnModel) evt.getNewValue()).addColumnModelListener(listener);
        }
    }
}
