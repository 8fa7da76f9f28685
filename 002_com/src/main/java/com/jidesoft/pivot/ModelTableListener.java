package com.jidesoft.pivot;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Forwards table model events to the pivot data model.
 *
 * @see ModelEventListener
 * @see ModelPropertyListener
 */
class ModelTableListener implements TableModelListener {

    final AbstractPivotDataSource model;

    /**
     * Constructs a <code>ModelTableListener</code>.
     */
    ModelTableListener(AbstractPivotDataSource model) {
        this.model = model;
    }

    /**
     * Unlike ModelEventListener, there is no auto-update check or duplicate tracking. Every event
     * goes straight to the model.
     */
    public void tableChanged(final TableModelEvent event) {
        model.handleTableChanged(event);
    }
}
