/*
 * Keeps the filter table's auto-resize mode, grid lines and grid color in step with table property
 * changes, and calls e() on the utils when the tableHeader property changes. Other property names
 * are ignored.
 */
package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class AutoFilterUtils$4 implements PropertyChangeListener {
    
    final AutoFilterUtils utils;

    AutoFilterUtils$4(AutoFilterUtils utils) {
        this.utils = utils;
    }

    /*
     * (non-Javadoc)
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if ("autoResizeMode".equals(evt.getPropertyName())) {
            // The value comes from the event itself and must be an Integer.
            utils._filterTable.setAutoResizeMode((Integer)evt.getNewValue());
        } else if ("tableHeader".equals(evt.getPropertyName())) {
            utils.e();
        } else if ("showHorizontalLines".equals(evt.getPropertyName())) {
            // The grid branches re-read the main table's current value instead of the event's.
            utils._filterTable.setShowHorizontalLines(utils._mainTable.getShowHorizontalLines());
        } else if ("showVerticalLines".equals(evt.getPropertyName())) {
            utils._filterTable.setShowVerticalLines(utils._mainTable.getShowVerticalLines());
        } else if ("gridColor".equals(evt.getPropertyName())) {
            utils._filterTable.setGridColor(utils._mainTable.getGridColor());
        }
    }
}
