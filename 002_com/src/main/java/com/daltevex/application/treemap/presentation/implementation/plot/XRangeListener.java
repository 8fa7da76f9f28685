/*
 * Refits the plot's x range through updateXRange whenever the model's first chosen variable
 * changes.
 */
package com.daltevex.application.treemap.presentation.implementation.plot;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class XRangeListener implements SingleSelectionListener {
	final TreeMapPlot plot;
	XRangeListener(final TreeMapPlot plot) {
		this.plot = plot;
	}

	public void selectionChanged(final SingleSelectionEvent event) {
		plot.updateXRange();
	}
}
