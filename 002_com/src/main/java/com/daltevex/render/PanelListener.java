/*
 * Calls the view's invalidateStyle on every change of the range it listens to, which is the active
 * color range.
 */
package com.daltevex.render;

class PanelListener implements com.daltevex.range.RangeListener {
    final AbstractTreeMapView panel;

    PanelListener(final AbstractTreeMapView panel) {
        this.panel = panel;
    }

    public void rangeChanged(final com.daltevex.range.RangeEvent rangeevent) {
        panel.invalidateStyle();
    }
}
