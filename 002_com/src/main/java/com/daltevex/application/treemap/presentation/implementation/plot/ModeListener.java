/*
 * On a layout-mode change, clears the plot's shape cache, which marks it dirty and repaints so
 * shapes are rebuilt for the new mode.
 */
package com.daltevex.application.treemap.presentation.implementation.plot;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class ModeListener implements SingleSelectionListener {
    final TreeMapPlot plot;
    ModeListener(final TreeMapPlot plot) {
        this.plot = plot;
    }

    public void selectionChanged(SingleSelectionEvent event) {
        plot.clearShapeCache();
    }
}
