/*
 * Forwards a property change to the table as the new and old table models, both cast to
 * TableModel, so the table can update its model listeners.
 */
package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.TableModel;

class ModelChangeListener implements PropertyChangeListener {
    final GridTable table;

    ModelChangeListener(final GridTable table) {
        this.table = table;
    }

    public void propertyChange(PropertyChangeEvent e) {
        table.updateModelListeners((TableModel) e.getNewValue(), (TableModel) e.getOldValue());
    }
}
