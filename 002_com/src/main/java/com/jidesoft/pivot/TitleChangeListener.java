/*
 * Registered on the pivot nodes' "title" property by PivotTableModel.configure. Each event it
 * receives sets the model's _titleChanged flag to true.
 */
package com.jidesoft.pivot;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TitleChangeListener implements PropertyChangeListener {

    final PivotTableModel pivot;

    TitleChangeListener(PivotTableModel pivot) {
        this.pivot = pivot;
    }

    public void propertyChange(PropertyChangeEvent event) {
        pivot._titleChanged = true;
    }
}
