/*
 * Requests a repaint within 10 ms on any selection event without clearing cached shapes;
 * registered on sort order, data selection and selection model.
 */
package com.daltevex.application.treemap.presentation.implementation.plot;

import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;

class RangeRepaintListener implements SelectionListener {
	final TreeMapPlot plot;

	RangeRepaintListener(TreeMapPlot plot) {
		this.plot = plot;
	}

	public void selectionChanged(SelectionEvent event) {
		plot.repaint(10);
	}
}
