/*
 * Draws an item's label turned to read upward, scaled to fill the cell, in translucent grey, on
 * the last call made for the item.
 */
package com.daltevex.label;

import com.daltevex.render.TreeMapModel;
import com.daltevex.treemap.ui.BaseTreeMap;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;

/**
 * Displays a cell's label vertically on the background of the cell.
 */
public class VerticalOverlaidRenderer extends AbstractLabelRenderer{

    public Rectangle2D getContentBounds(TreeMapModel model, Rectangle2D r, Object item) {
        return r;
    }

    public void paintItem(Graphics2D g, Rectangle r, Object item, BaseTreeMap treeMap, int index, int total) {
        if (index == total - 1) {
            String label = treeMap.getModel().getLabel(item);
            if (label.isEmpty()) {
                return;
            }
            Rectangle r2 = new Rectangle(r.x + 2, r.y, r.width - 4, r.height);
            // The child graphics is clipped and translated 4 pixels inside the cell on the left
            // and right, and it is disposed afterwards, so its transforms never reach g.
            Graphics2D g22 = (Graphics2D) g.create(r2.x + 2, r2.y, r2.width - 4, r2.height);
            FontRenderContext frc = g22.getFontRenderContext();
            Font font = g22.getFont();
            TextLayout layout = new TextLayout(label, font, frc);
            Rectangle2D rect = layout.getBounds();

            // Since the text is turned, its width must fit the available height and its height the
            // available width, each less 4 pixels; the smaller ratio keeps both within bounds.
            double scale = Math.min((r2.getHeight() - 2 * 2) / rect.getWidth(), (r2.getWidth() - 2 * 2) / rect.getHeight());
            g22.translate(0, (float) (r2.getHeight() - layout.getDescent()));
            g22.rotate(-Math.PI / 2, rect.getHeight(), 0);
            g22.scale(scale, scale);
            // Alpha 191 of 255 makes the text about 75% opaque.
            g22.setColor(new Color(80, 80, 80, 191));

            layout.draw(g22, 0f, 0f);
            g22.dispose();
        }
    }

    @Override
    public String toString() {
        return "Overlaid (Vertical)";
    }
}
