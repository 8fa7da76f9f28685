/*
 * Paints the plot's background layer by having the plot's X controller and Y axis panel draw their
 * tick lines inside the plot bounds, on a translated and clipped copy of the graphics.
 */
package com.daltevex.application.treemap.presentation.implementation.painters;

import com.daltevex.application.treemap.presentation.implementation.plot.TreeMapPlot;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.concurrent.FutureTask;

public class BackgroundPainter implements LayerPainter {

    private final Color background = new Color(230, 230, 230);
    private final boolean visible = true;

    public void paintLayer(Graphics2D g, TreeMapPlot plot, FutureTask future) {

        Rectangle clipShape = plot.getBounds();

        // create(x, y, w, h) gives a copy whose origin is the bounds' corner and whose clip is
        // those bounds, so tick lines use plot-local coordinates; disposing the copy leaves g
        // unchanged.
        Graphics2D g2 = (Graphics2D) g.create(clipShape.x, clipShape.y, clipShape.width, clipShape.height);

        g2.setColor(background);
        plot.getXController().drawTickLines(g2, new Dimension(clipShape.width, clipShape.height));
        plot.getYAxisPanel().drawTickLines(g2, new Dimension(clipShape.width, clipShape.height));

        g2.dispose();
    }

}
