/*
 * ShapePainter that overlays markers on nodes the data model reports as selected and whose
 * bounding box is non-null with positive width and height. Nodes in the selection model get a
 * 4-pixel translucent outline. Nodes in the sort order get a 2-pixel outline in the
 * look-and-feel's table selection color. A node in both gets both, with the sort outline drawn
 * over the selection outline.
 */
package com.daltevex.application.treemap.presentation.implementation.painters;

import com.daltevex.application.treemap.presentation.implementation.controls.model.ColumnSettingsModel;
import com.daltevex.application.treemap.presentation.implementation.plot.TreeMapPlot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

import javax.swing.UIManager;

public class SelectionPainter implements ShapePainter {
    private final Color baseColor = new Color(177, 218, 227);
    /**
     * Same hue as baseColor with alpha 240 of 255, so slightly see-through.
     */
    private final Color transparentColor = new Color(177, 218, 227, 240);

    public void paintShape(Graphics2D g2d, TreeMapPlot plot, Object node, Rectangle boundingBox, Shape plotShape) {
        ColumnSettingsModel model = plot.getModel();
        if (model.getDataModel().isSelected(node) && boundingBox != null && boundingBox.width > 0 && boundingBox.height > 0) {
            // Draw selection
            if (model.getSelectionModel().contains(node)) {
                g2d.setPaint(transparentColor);

                // The caller's stroke is restored right after drawing so later painters are
                // unaffected; the outline uses plot.getPlotShape(node), not the plotShape
                // argument.
                Stroke s = g2d.getStroke();
                g2d.setStroke(new BasicStroke(4));
                g2d.draw(plot.getPlotShape(node));
                g2d.setStroke(s);
            }

            // Draw sorting
            if (model.getSortOrder().contains(node)) {
                g2d.setPaint((Color) UIManager.get("Table.selectionBackground"));

                Stroke s = g2d.getStroke();
                g2d.setStroke(new BasicStroke(2));
                g2d.draw(plot.getPlotShape(node));
                g2d.setStroke(s);
            }
        }
    }
}
