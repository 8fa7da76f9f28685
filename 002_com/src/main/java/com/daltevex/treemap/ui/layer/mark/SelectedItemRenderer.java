/*
 * Outlines selected items in a single mark level, but only items that belong to the rendering or
 * the header model.
 */
package com.daltevex.treemap.ui.layer.mark;

import com.daltevex.render.TreeMapModel;
import com.daltevex.treemap.ui.BaseTreeMap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;

import javax.swing.UIManager;

public class SelectedItemRenderer extends AbstractMarkRenderer {
    private final Color highlightColor = new Color(177, 218, 227, 240);

    public int markCount(TreeMapModel model) {
        return 1;
    }

    public boolean isDrawable(BaseTreeMap chart, Object node) {
        TreeMapModel model = chart.getModel();
        return model.isSelected(node) && (model.getRendering().contains(node) || model.getHeaderModel().contains(node));
    }

    public void paintMark(Graphics2D g2, BaseTreeMap chart, Object item, int level, int count, Rectangle r, Shape s) {
        TreeMapModel model = chart.getModel();
        // Items in the rendering get a 4-pixel translucent outline, and header items get a 2-pixel
        // outline in the look-and-feel's table selection colour. An item in both gets both
        // outlines, with the header one drawn last and on top.
        if (model.isSelected(item) && r.width > 0 && r.height > 0) {
            if (model.getRendering().contains(item)) {
                g2.setPaint(highlightColor);
                // The previous stroke is saved and restored after drawing so later painters keep
                // their own.
                final Stroke stroke = g2.getStroke();
                g2.setStroke(new BasicStroke(4));
                // The outline follows the chart's display shape for the item, not the shape that
                // was passed in.
                g2.draw(chart.getDisplayShape(item));
                g2.setStroke(stroke);
            }
            if (model.getHeaderModel().contains(item)) {
                g2.setPaint((Color) UIManager.get("Table.selectionBackground"));
                final Stroke stroke = g2.getStroke();
                g2.setStroke(new BasicStroke(2));
                g2.draw(chart.getDisplayShape(item));
                g2.setStroke(stroke);
            }
        }

    }
}
