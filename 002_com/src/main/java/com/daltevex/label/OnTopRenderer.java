/*
 * Reserves a title strip at the top of each cell, paints the item's label there in the header
 * font, then outlines the item's shape. getContentBounds and paintItem both size the strip through
 * measureTextHeight, which first calls updateFontContext, so the cached font and FontRenderContext
 * follow the model's current header font. The title is painted on the first call for an item,
 * index 0, through a static label shared by all instances.
 */
package com.daltevex.label;

import com.daltevex.render.TreeMapModel;
import com.daltevex.treemap.ui.BaseTreeMap;
import com.daltevex.ui.label.LabelFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;

/**
 * Displays a cell's label on top of the cell itself.
 */
public class OnTopRenderer extends AbstractLabelRenderer{

    private static final CellRendererPane rendererPane = new CellRendererPane();
    private static final JLabel label3 = LabelFactory.getInstance().createShadowLabel();
    private Font font;
    private FontRenderContext fontRenderContext;
    /**
     * Upper bound, in pixels, for the inset computeInset returns, and the fixed value getPadding
     * reports.
     */
    private final double maxPadding = 3;

    /**
     * @return the label's height.
     */
    @Override
    public int getHeight(TreeMapModel model) {
        Font font = model.getTreeModel().getHeaderFont();
        return font != null ? font.getSize() + 2 : 0;
    }

    /**
     * @return the internal margin of the label.
     */
    @Override
    public int getPadding(TreeMapModel model) {
        return (int) maxPadding;
    }

    /**
     * Returns the bounds for the contents of a cell with the specified tree by leaving margins for the title.
     *
     * @param model a model.
     * @param r     a cell's bounds.
     * @return a rectangle representing the bounds available for the content on the specified cell.
     */
    @Override
    public Rectangle2D getContentBounds(TreeMapModel model, Rectangle2D r, Object item) {
        int titleHeight = measureTextHeight(model, r, item);
        double padding = computeInset(model, r, item);
        double w = r.getWidth() - 2 * padding;
        // Padding applies left, right and bottom, while the top is left to the title alone. A 100
        // × 50 cell with a 10-pixel title and 2.5 padding gives content offset by (2.5, 10) and
        // sized 95 × 37.5; if either size is not positive, the whole cell is returned.
        double h = r.getHeight() - (padding + titleHeight);
        return w > 0 && h > 0 ?
                new Rectangle2D.Double(r.getX() + padding, r.getY() + titleHeight, w, h) :
                r;
    }

    /**
     * Measures the height of the title.
     * Given the bounds, this method returns the best title height
     */
    private int measureTextHeight(TreeMapModel model, Rectangle2D r, Object item) {
        updateFontContext(model);
        int bestHeight = 0;

        if (font != null && model.getLabel(item) != null) {
            try {
                LineMetrics lineMetrics = font.getLineMetrics(model.getLabel(item), fontRenderContext);
                if (lineMetrics != null) {
                    // Adds 2 pixels to the line height, but the strip may use at most a fifth of
                    // the cell's area: for a 100 × 50 cell and a 14-pixel line, 100 × 16 = 1600
                    // exceeds 0.2 × 5000 = 1000, so the height drops to 1000 / 100 = 10.
                    int minimumHeight = (int) lineMetrics.getHeight() + 2;
                    int w = (int) r.getWidth();
                    int h = (int) (r.getWidth() * r.getHeight());
                    int area = w * minimumHeight;
                    double relativeArea = 0.2 * h;
                    if ((area > relativeArea)) {
                        bestHeight = (int) (relativeArea / r.getWidth());
                    } else {
                        bestHeight = minimumHeight;
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return bestHeight;
    }

    /**
     * Returns how much padding should be given to the area within the cell.
     */
    private double computeInset(TreeMapModel model, Rectangle2D r, Object item) {
        double area = r.getWidth() * r.getHeight();
        // Grows with area but stays between 1 and maxPadding: 5000 square pixels gives 2.5, 40000
        // gives 20, capped at 3, and 100 gives 0.05, raised to 1.
        return Math.max(1, Math.min(maxPadding, area * 0.0005));
    }

    @Override
    public void paintItem(Graphics2D g, Rectangle r, Object item, BaseTreeMap treeMap, int index, int total) {
        if (index == 0) {
            TreeMapModel model = treeMap.getModel();

            // Measures against the item's bounds from the model rather than the painted rectangle
            // r.
            int height = measureTextHeight(model, model.getBounds(item), item);
            updateFontContext(model);

            // Caps the font at one point under the strip height and then scales it by zoom; titles
            // of 3 points or less are skipped, while the outline below is still drawn.
            float fontSize = font != null ? Math.min(font.getSize2D(), height - 1) * treeMap.getZoomFactor() : 0;
            if (fontSize > 3) {
                label3.setFont(font.deriveFont(fontSize));
                label3.setForeground(model.getTreeModel().getHeaderForegroundColor());
                Color backgroundColor = model.getTreeModel().getHeaderBackgroundColor();
                if (backgroundColor != null) {
                    // Uses a brighter shade of the header background, or no background when the
                    // model has none.
                    Color higherColor = backgroundColor.brighter();
                    label3.setBackground(higherColor);
                } else {
                    label3.setBackground(null);
                }
                label3.setIcon(null);
                label3.setText(model.getLabel(item));
                Dimension d = label3.getPreferredSize();
                int w = Math.min(d.width, r.width - 4);
                int margin = (r.width - 4 * 2 - w) / 2;
                Rectangle bounds = new Rectangle(r.x + 4 + margin, r.y, r.width - 4 * 2, d.height);
                rendererPane.paintComponent(g, label3, treeMap, bounds);
            }

            g.setPaint(model.getTreeModel().getHeaderForegroundColor());
            g.draw(treeMap.getShape(item));
        }
    }

    /**
     * Compares Font references, not equal values, so the context is rebuilt only when the model
     * returns a different object; it comes from a 1 × 1 image with antialiasing on.
     */
    private void updateFontContext(TreeMapModel model) {
        if (font != model.getTreeModel().getHeaderFont()) {
            font = model.getTreeModel().getHeaderFont();

            // Create font render context
            Graphics2D g2d = (new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)).createGraphics();
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            fontRenderContext = g2d.getFontRenderContext();

            // Set the colors
            Color foreground = model.getTreeModel().getHeaderForegroundColor();
            label3.setForeground(foreground);
            label3.setBackground(model.getTreeModel().getHeaderForegroundColor());
            label3.setOpaque(false);
        }
    }

    @Override
    public String toString() {
        return "On top";
    }
}
