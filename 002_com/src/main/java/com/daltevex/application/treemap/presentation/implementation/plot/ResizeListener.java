/*
 * On each resize, copies the component's pixel width to the x scale and its height to the y scale,
 * so world-to-screen mapping follows the visible area.
 */
package com.daltevex.application.treemap.presentation.implementation.plot;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter {
	final TreeMapPlot plot;
	ResizeListener(final TreeMapPlot plot) {
        this.plot = plot;
    }

    @Override
    public void componentResized(final ComponentEvent e) {
        final Dimension size = plot.getSize();
        plot.xAxis.setScreenSize(size.width);
        plot.yAxis.setScreenSize(size.height);
    }
}
