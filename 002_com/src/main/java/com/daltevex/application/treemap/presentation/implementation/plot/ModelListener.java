package com.daltevex.application.treemap.presentation.implementation.plot;

import com.daltevex.render.data.DataEvent;
import com.daltevex.render.data.DataListener;

class ModelListener implements DataListener {
	final TreeMapPlot plot;
    ModelListener(final TreeMapPlot plot) {
        this.plot = plot;
    }

    /**
     * Only structural changes invalidate cached shapes; value-only changes are ignored here.
     */
    public void dataChanged(final DataEvent event) {
        if (event.isStructureChanged()) {
            plot.clearShapeCache();
        }
    }
}
