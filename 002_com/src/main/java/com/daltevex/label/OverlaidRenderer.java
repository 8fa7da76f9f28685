/*
 * Paints each item's label large and half-transparent across the cell on the last call for the
 * item, and gives content the whole cell. The label's preferred size at the header font sets how
 * far the font may grow, and the previous composite is restored after drawing, so later painting
 * is opaque again.
 */
package com.daltevex.label;

import com.daltevex.render.TreeMapModel;
import com.daltevex.treemap.ui.BaseTreeMap;
import com.daltevex.ui.label.LabelFactory;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;

public class OverlaidRenderer extends AbstractLabelRenderer {

    private final CellRendererPane rendererPane = new CellRendererPane();
    private static final JLabel label2 = LabelFactory.getInstance().createNormalLabel();
    private static final JLabel secondLabel = LabelFactory.getInstance().createNormalLabel();

    public Rectangle2D getContentBounds(TreeMapModel model, Rectangle2D r, Object item) {
        return r;
    }

    public void paintItem(Graphics2D g, Rectangle r, Object item, BaseTreeMap treeMap, int index, int total) {
        if (index == total - 1) {
            // Cells of 20 × 16 pixels or smaller get no label.
            if (r.width > 20 && r.height > 16) {
                Composite oldComposite = g.getComposite();
                TreeMapModel model = treeMap.getModel();

                // Set the font
                Font font = model.getTreeModel().getHeaderFont();
                label2.setFont(font);

                // Set the colors
                label2.setForeground(model.getTreeModel().getHeaderForegroundColor());
                label2.setBackground(model.getTreeModel().getHeaderBackgroundColor());

                // Draw the label
                label2.setIcon(null);
                label2.setText(model.getLabel(item));
                Dimension d = label2.getPreferredSize();
                float ratio = Math.min((float) r.getWidth() / (float) d.getWidth(), (float) r.getHeight() / (float) d.getHeight());

                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
                // The font only grows: a 200 × 40 cell and a 50 × 16 preferred size give ratio
                // min(4, 2.5) = 2.5, turning 12 pt into 30 pt, while a ratio below 1 keeps the
                // header size.
                float fontSize = Math.max(font.getSize2D(), font.getSize2D() * ratio);
                label2.setFont(font.deriveFont(fontSize));
                int w = Math.min(label2.getPreferredSize().width, r.width);
                // Centers horizontally by splitting the leftover width, with the label's width
                // capped at the cell width.
                int margin = (r.width - w) / 2;
                Rectangle bounds = new Rectangle(r.x + margin, r.y, r.width - margin, r.height);
                rendererPane.paintComponent(g, label2, treeMap, bounds);
                g.setComposite(oldComposite);
            }
        }
    }

    @Override
    public String toString() {
        return "Overlaid";
    }
}
