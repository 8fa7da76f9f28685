/*
 * Reapplies the view's row filter only for events that report a structure change; all other state
 * changes are ignored.
 */
package com.daltevex.render;

class RefreshOnChangeListener implements StateChangeListener {
    final AbstractTreeMapView panel;

    RefreshOnChangeListener(final AbstractTreeMapView panel) {
        this.panel = panel;
    }

    public void stateChanged(final TreeMapEvent event) {
        if (event.isStructureChanged()) {
            panel.applyRowFilter();
        }
    }
}
