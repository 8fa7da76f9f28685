/*
 * Contract for painting one node from its plot, integer bounding box and shape; the
 * implementations shown guard against a null shape or box.
 */
package com.daltevex.application.treemap.presentation.implementation.painters;

import com.daltevex.application.treemap.presentation.implementation.plot.TreeMapPlot;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

public interface ShapePainter {
    void paintShape(Graphics2D g, TreeMapPlot plot, Object node, Rectangle boundingBox, Shape plotShape);
}
