/*
 * Clears the plot's shape cache whenever the y scale changes, because cached shapes hold pixels
 * computed from that scale.
 */
package com.daltevex.application.treemap.presentation.implementation.plot;

import com.daltevex.scale.ScaleEvent;
import com.daltevex.scale.ScaleListener;

class YAxisListener implements ScaleListener {
    final TreeMapPlot plot;
    YAxisListener(final TreeMapPlot plot) {
        this.plot = plot;
    }

    public void scaleChanged(ScaleEvent event) {
        plot.clearShapeCache();
    }
}
