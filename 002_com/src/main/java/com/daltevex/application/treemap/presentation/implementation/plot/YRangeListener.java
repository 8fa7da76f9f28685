/*
 * Refits the plot's y range through updateYRange whenever the model's second chosen variable
 * changes.
 */
package com.daltevex.application.treemap.presentation.implementation.plot;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class YRangeListener implements SingleSelectionListener {
	final TreeMapPlot plot;
	YRangeListener(final TreeMapPlot plot) {
		this.plot = plot;
	}

	public void selectionChanged(SingleSelectionEvent event) {
		plot.updateYRange();
	}
}
