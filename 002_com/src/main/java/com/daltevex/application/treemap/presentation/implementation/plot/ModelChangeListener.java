/*
 * Requests a plot repaint within 10 ms for any event; TreeMapPlot registers it on the model's
 * filter and group filter.
 */
package com.daltevex.application.treemap.presentation.implementation.plot;

import com.daltevex.event.Event;
import com.daltevex.event.Listener;

class ModelChangeListener implements Listener {
	final TreeMapPlot plot;

	ModelChangeListener(TreeMapPlot plot) {
		this.plot = plot;
	}

	public void onEvent(Event event) {
		plot.repaint(10);
	}
}
