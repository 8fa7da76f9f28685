/*
 * Watches property changes and asks the HeaderModel to refresh its header area when the row,
 * column, data or filter field-area visibility property changes. Other property names cause no
 * refresh.
 */
package com.jidesoft.pivot;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FieldAreaVisibilityListener implements PropertyChangeListener {

    final HeaderModel pivot;

    FieldAreaVisibilityListener(HeaderModel pivot) {
        this.pivot = pivot;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // Each step tests one property name and returns after a refresh, so an event triggers at
        // most one refreshHeaderArea(null) call. When PivotField.mode is not 0, only the row name
        // is tested.
        boolean rebuild = "rowFieldAreaVisible".equals(evt.getPropertyName());
        if(PivotField.mode == 0){
            if (rebuild) {
                this.pivot.refreshHeaderArea(null);
                return;
            }
            rebuild = "columnFieldAreaVisible".equals(evt.getPropertyName());
        }
        if(PivotField.mode == 0){
            if (rebuild) {
                this.pivot.refreshHeaderArea(null);
                return;
            }
            rebuild = "dataFieldAreaVisible".equals(evt.getPropertyName());
        }
        if(PivotField.mode == 0){
            if (rebuild) {
                this.pivot.refreshHeaderArea(null);
                return;
            }
            rebuild = "filterFieldAreaVisible".equals(evt.getPropertyName());
        }
        if (rebuild) {
            this.pivot.refreshHeaderArea(null);
            return;
        }
    }
}
