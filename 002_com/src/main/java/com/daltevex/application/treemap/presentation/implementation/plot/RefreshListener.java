/*
 * Marks the plot dirty when the size or colour variable changes; unlike the other listeners here
 * it neither clears shapes nor repaints.
 */
package com.daltevex.application.treemap.presentation.implementation.plot;

import com.daltevex.selection.SingleSelectionListener;
import com.daltevex.selection.impl.SingleSelectionEvent;

class RefreshListener implements SingleSelectionListener {
	final TreeMapPlot plot;
	RefreshListener(final TreeMapPlot plot) {
		this.plot = plot;
	}

	public void selectionChanged(SingleSelectionEvent event) {
		plot.setDirty(true);
	}
}
