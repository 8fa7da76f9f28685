package com.jidesoft.pivot;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards property change events to the pivot data model.
 *
 * @see ModelEventListener
 * @see ModelTableListener
 */
class ModelPropertyListener implements PropertyChangeListener {

    final AbstractPivotDataSource model;

    /**
     * Constructs a <code>ModelPropertyListener</code>.
     */
    ModelPropertyListener(AbstractPivotDataSource model) {
        this.model = model;
    }

    /**
     * No property names are filtered here. Every event reaches handlePropertyChange.
     */
    public void propertyChange(final PropertyChangeEvent event) {
        model.handlePropertyChange(event);
    }
}
