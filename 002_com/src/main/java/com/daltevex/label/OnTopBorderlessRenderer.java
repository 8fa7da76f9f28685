/*
 * Paints an item's title in the header font and colors, and in each cell the group values of
 * selected items, without drawing any outline. The title is painted only on the last call made for
 * an item, where index equals total minus one. Cell painting follows the base class but uses this
 * class's own static label and begins below the parent's title when the cell shares the parent's
 * top edge. Content bounds are the whole cell, so the title overlaps content.
 */
package com.daltevex.label;

import com.daltevex.render.TreeMapModel;
import com.daltevex.render.Variable;
import com.daltevex.treemap.ui.BaseTreeMap;
import com.daltevex.ui.label.LabelFactory;
import com.daltevex.ui.ColorMath;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;

/**
 * Displays a cell's label on top of the cell itself.
 */
public class OnTopBorderlessRenderer extends AbstractLabelRenderer{

    private final CellRendererPane rendererPane = new CellRendererPane();
    /**
     * Both labels are static and shared by every instance; each paint call sets their font,
     * colors, icon and text before drawing.
     */
    private static final JLabel topLabel = LabelFactory.getInstance().createEmphasizedLabel();
    private static final JLabel borderLabel = LabelFactory.getInstance().createNormalLabel();

    public Rectangle2D getContentBounds(TreeMapModel model, Rectangle2D r, Object item) {
        return r;
    }

    public void paintItem(Graphics2D g, Rectangle r, Object item, BaseTreeMap treeMap, int index, int total) {
        if (index == total - 1) {
            TreeMapModel model = treeMap.getModel();

            // Set the font
            Font font = model.getTreeModel().getHeaderFont();
            // The header font grows linearly with zoom: zoom 3 gives 1 + 2 × 0.15 = 1.3, so a 10
            // pt font becomes 13 pt.
            float fontSize = font.getSize2D() * (1 + (treeMap.getZoomFactor() - 1) * 0.15f);
            topLabel.setFont(font.deriveFont(fontSize));

            // Set the colors
            topLabel.setForeground(model.getTreeModel().getHeaderForegroundColor());
            topLabel.setBackground(model.getTreeModel().getHeaderBackgroundColor());

            // Draw the label
            topLabel.setIcon(null);
            topLabel.setText(model.getLabel(item));
            Dimension d = topLabel.getPreferredSize();
            // Keeps 10 pixels free on each side: for a 200-pixel cell and a 60-pixel title, w is
            // 60 and margin is (180 - 60) / 2 = 60, so the bounds start at r.x + 70.
            int w = Math.min(d.width, r.width - 10 - 10);
            int margin = (r.width - 10 - 10 - w) / 2;
            Rectangle bounds = new Rectangle(r.x + 10 + margin, r.y, r.width - 10 - 10, d.height);
            rendererPane.paintComponent(g, topLabel, treeMap, bounds);
        }
    }

    @Override
    public void paintCell(Graphics2D g, Rectangle r, Object item, BaseTreeMap treeMap) {
        TreeMapModel model = treeMap.getModel();
        if (model.getColumnModel().contains(item)) return;
        List groupVariables = model.getGroupVariables();
        if (groupVariables == null || groupVariables.isEmpty()) return;

        // Set the font
        Font font = model.getTreeModel().getLabelingFont();
        // Same limits as the base class: cells shorter than the font or at most 4 pixels wide get
        // no values, and the font is checked again after its square-root zoom scaling.
        if (font.getSize() > r.height || r.width <= 4) return;
        font = font.deriveFont(font.getSize2D() * (1 + ((float) Math.sqrt(treeMap.getZoomFactor()) - 1) * 0.15f));
        if (font.getSize() > r.height) return;
        borderLabel.setFont(font);

        // Set the colors
        Color boxColor = model.getTreeModel().getLabelingBackgroundColor();
        borderLabel.setBackground(boxColor);
        Color textColor = model.getTreeModel().getLabelingForegroundColor();
        Color fillColor = model.getColor(item);
        if (textColor != null) {
            if (boxColor == null && fillColor != null) {
                // The fill shows through only without a box color; the text brightness then moves
                // by the shortfall below 0.35 contrast, in whichever direction puts its luminance
                // further from the fill's.
                float contrast = ColorMath.getContrast(textColor, fillColor);
                if (contrast > 0.35f) {
                    borderLabel.setForeground(textColor);
                } else {
                    float delta = 0.35f - contrast;
                    double textBrightness = ColorMath.getBrightness(textColor);
                    Color textColorIncreased = ColorMath.withBrightness(textColor, Math.min(1, textBrightness + delta));
                    Color textColorDecreased = ColorMath.withBrightness(textColor, Math.max(0, textBrightness - delta));
                    float fillBrightness = ColorMath.getLuminance(fillColor);
                    if (Math.abs(ColorMath.getLuminance(textColorIncreased) - fillBrightness) > Math.abs(ColorMath.getLuminance(textColorDecreased) - fillBrightness)) {
                        borderLabel.setForeground(textColorIncreased);
                    } else {
                        borderLabel.setForeground(textColorDecreased);
                    }
                }
            } else {
                borderLabel.setForeground(textColor);
            }

            // Draw the group value
            int y = r.y;
            // Leave room for the parent's title when the cell starts at the parent's top edge
            if (model.getBounds(model.getItem(item)).getY() == model.getBounds(item).getY()) {
                Font font2 = model.getTreeModel().getHeaderFont();
                // Moves down by the zoom-scaled header font size, the same scale paintItem uses,
                // so the first value starts beneath the title.
                y += font2.deriveFont(font2.getSize2D() * (1 + (treeMap.getZoomFactor() - 1) * 0.15f)).getSize2D();
            }

            for (Object o : groupVariables) {
                Variable var = (Variable) o;
                if (model.isSelected(item) && var.isGroupable()) {
                    String value = model.formatValue(item, var);
                    borderLabel.setIcon(null);
                    borderLabel.setText(value);
                    Dimension d = borderLabel.getMinimumSize();
                    // Values stack downward, and drawing stops at the first one that would extend
                    // past the cell's bottom edge.
                    if (y + d.height > r.y + r.height) return;
                    Rectangle bounds = new Rectangle(r.x + 2, y, r.width - 2 - 1, d.height);
                    rendererPane.paintComponent(g, borderLabel, treeMap, bounds);
                    y += d.height;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "On top (no border)";
    }
}
