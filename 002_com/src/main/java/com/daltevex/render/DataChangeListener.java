/*
 * Forwards every single-selection change, whatever its values, to the view's invalidateData; the
 * view registers it on the colormap model.
 */
package com.daltevex.render;

class DataChangeListener implements com.daltevex.selection.SingleSelectionListener {
    final AbstractTreeMapView panel;

    DataChangeListener(final AbstractTreeMapView panel) {
        this.panel = panel;
    }

    public void selectionChanged(final com.daltevex.selection.impl.SingleSelectionEvent singleselectionevent) {
        panel.invalidateData();
    }
}
