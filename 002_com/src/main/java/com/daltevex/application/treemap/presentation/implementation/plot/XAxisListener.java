/*
 * Clears the plot's shape cache whenever the x scale changes, because cached shapes hold pixels
 * computed from that scale.
 */
package com.daltevex.application.treemap.presentation.implementation.plot;

import com.daltevex.scale.ScaleEvent;
import com.daltevex.scale.ScaleListener;

class XAxisListener implements ScaleListener {
    final TreeMapPlot plot;
    XAxisListener(final TreeMapPlot plot) {
        this.plot = plot;
    }

    public void scaleChanged(final ScaleEvent event) {
        plot.clearShapeCache();
    }
}
