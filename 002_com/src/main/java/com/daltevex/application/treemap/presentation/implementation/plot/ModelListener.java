/*
 * Clears the plot's shape cache only when a data-model event reports a structure change; other
 * state changes leave cached shapes in place.
 */
package com.daltevex.application.treemap.presentation.implementation.plot;

import com.daltevex.render.StateChangeListener;
import com.daltevex.render.TreeMapEvent;

class ModelListener implements StateChangeListener {
	final TreeMapPlot plot;
    ModelListener(final TreeMapPlot plot) {
        this.plot = plot;
    }

    public void stateChanged(final TreeMapEvent event) {
        if (event.isStructureChanged()) {
            plot.clearShapeCache();
        }
    }
}
