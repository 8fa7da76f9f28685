/*
 * Paints the treemap hierarchy below the model's selected node by walking its children recursively
 * and handing each one, with its bounding box and shape, to a ShapePainter. Painting stops early
 * once the given FutureTask is cancelled; this is checked before the top node and again at each
 * level of the recursion. The selected node itself is painted only when the data model reports it
 * as not visible. The data view's selected depth decides which levels are painted and descended
 * into.
 */
package com.daltevex.application.treemap.presentation.implementation.painters;

import com.daltevex.application.treemap.presentation.implementation.controls.model.ColumnSettingsModel;
import com.daltevex.application.treemap.presentation.implementation.plot.TreeMapPlot;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.concurrent.FutureTask;

public class HierarchyPainter implements LayerPainter {

    private final ShapePainter shapePainter;

    public HierarchyPainter(ShapePainter shapePainter) {
        this.shapePainter = shapePainter;
    }

    public void paintLayer(Graphics2D g, TreeMapPlot plot, FutureTask future) {

        // Interrupt if canceled
        if (future != null && future.isCancelled()) {
            return;
        }

        ColumnSettingsModel model = plot.getModel();
        if (model == null) {
            return;
        }

        Object node = model.getSelection();
        // Nothing is painted when there is no selection.
        if (node != null) {
            if (!model.getDataModel().isVisible(node)) {
                Rectangle boundingBox = plot.getBoundingBox(node);
                Shape plotShape = plot.getShape(node);
                shapePainter.paintShape(g, plot, node, boundingBox, plotShape);
            }
            // Child depth counts from the selected node, so its direct children are depth 1.
            paintChildren(g, model, plot, node, 1, future);
        }
    }


    private void paintChildren(Graphics2D g2d, ColumnSettingsModel model, TreeMapPlot plot, Object node, int depth, FutureTask future) {
        // Interrupt if canceled
        if (future != null && future.isCancelled()) {
            return;
        }

        // A rejected depth paints neither this level nor anything deeper, because the recursion
        // happens only inside this branch.
        if (model.getDataView().getSelectedDepth().accepts(depth)) {
            for (Object child : model.getDataModel().getChildren(node)) {
                Rectangle boundingBox = plot.getBoundingBox(child);
                Shape plotShape = plot.getShape(child);
                shapePainter.paintShape(g2d, plot, child, boundingBox, plotShape);
            }

            // All children at one depth are painted before any grandchildren, so deeper shapes are
            // drawn over shallower ones.
            depth += 1;
            for (Object child : model.getDataModel().getChildren(node)) {
                Rectangle2D cell = model.getDataModel().getBounds(child);
                // Children with zero width or height are still painted above, but their
                // descendants are not visited.
                if (cell.getWidth() > 0 && cell.getHeight() > 0) {
                    paintChildren(g2d, model, plot, child, depth, future);
                }
            }
        }
    }
}
