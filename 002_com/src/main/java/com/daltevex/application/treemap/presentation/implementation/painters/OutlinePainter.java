/*
 * ShapePainter that outlines each node the data model reports as not selected, in the node's
 * color. Nodes that are also in the selection model get a faint fill under the outline. Nodes
 * without a shape are skipped.
 */
package com.daltevex.application.treemap.presentation.implementation.painters;

import com.daltevex.application.treemap.presentation.implementation.plot.TreeMapPlot;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public class OutlinePainter implements ShapePainter {
    public void paintShape(Graphics2D g2d, TreeMapPlot plot, Object node, Rectangle boundingBox, Shape plotShape) {
        if (!plot.getModel().getDataModel().isSelected(node)) {
            g2d.setColor(plot.getModel().getDataModel().getColor(node));
            if (plotShape != null) {
                if (plot.getModel().getSelectionModel().contains(node)) {
                    Composite composite = g2d.getComposite();
                    // The fill is drawn at 10% opacity over what lies below. The previous
                    // composite is then restored, so the outline and later painting are opaque.
                    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .1f));
                    g2d.fill(plotShape);
                    g2d.setComposite(composite);
                    g2d.draw(plotShape);
                } else {
                    g2d.draw(plotShape);
                }
            }
        }
    }
}
