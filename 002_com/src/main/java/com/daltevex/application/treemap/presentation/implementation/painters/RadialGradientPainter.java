/*
 * ShapePainter that fills each node the data model reports as selected with a radial gradient. The
 * gradient runs from a lightened version of the node's color at the centre to the plain color at
 * the edge. A null color paints nothing. A bounding box with zero or negative width, a
 * SecurityException while building the paint, or a NoClassDefFoundError each fall back to a flat
 * fill in the node's color.
 */
package com.daltevex.application.treemap.presentation.implementation.painters;

import com.daltevex.application.treemap.presentation.implementation.plot.TreeMapPlot;
import com.daltevex.ui.ColorMath;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class RadialGradientPainter implements ShapePainter {

    public void paintShape(Graphics2D g2d, TreeMapPlot plot, Object node, Rectangle boundingBox, Shape plotShape) {
        if (plot.getModel().getDataModel().isSelected(node) && plotShape != null) {
            try {
                final Color color = plot.getModel().getDataModel().getColor(node);
                if (color != null) {
                    Color innerColor = ColorMath.lighten(color, .8);
                    Color outerColor = color;
                    // A gradient needs a positive radius, so a width of zero or less uses the flat
                    // color.
                    if (boundingBox.width > 0) {
                        try {
                            Rectangle2D bounds = plotShape.getBounds2D();
                            // The radius is half the bounding box width around the centre of the
                            // shape's bounds. For a box 120 wide, the color goes from innerColor
                            // at the centre to the plain color 60 pixels out, at fraction 1.
                            float radius = (float) boundingBox.width / 2.0f;
                            RadialGradientPaint paint =
                                    new RadialGradientPaint(
                                            new Point2D.Double(bounds.getCenterX(), bounds.getCenterY()),
                                            radius, new float[]{0f, 1f}, new Color[]{innerColor, outerColor});
                            g2d.setPaint(paint);
                        } catch (SecurityException t) {
                            g2d.setPaint(color);
                        }
                    } else {
                        g2d.setPaint(color);
                    }
                    g2d.fill(plotShape);
                }
            } catch (NoClassDefFoundError excp) {
                // Gradient paint not available: fill with the plain color
                g2d.setColor(plot.getModel().getDataModel().getColor(node));
                g2d.fill(plotShape);
            }
        }
    }
}
