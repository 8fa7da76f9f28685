/*
 * Base for label renderers that reserves no title height or padding and paints, inside a cell, the
 * formatted values of the model's groupable group variables for selected items, one line per
 * variable stacked from the cell's top. One static shadow label is shared by every instance and is
 * given its font, colors and text again before each paint through the renderer pane.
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
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;

/**
 * Abstract base class for label renderers
 */
abstract class AbstractLabelRenderer implements LabelRenderer {

    private final CellRendererPane rendererPane = new CellRendererPane();
    private static final JLabel label = LabelFactory.getInstance().createShadowLabel();

    public int getHeight(TreeMapModel model) {
        return 0;
    }

    public int getPadding(TreeMapModel model) {
        return 0;
    }

    public void paintCell(Graphics2D g, Rectangle r, Object item, BaseTreeMap treeMap) {
        TreeMapModel model = treeMap.getModel();
        if (model.getColumnModel().contains(item)) return;
        List groupVariables = model.getGroupVariables();
        if (groupVariables == null || groupVariables.isEmpty()) return;

        // Set the font
        Font font = model.getTreeModel().getLabelingFont();
        // Skips cells shorter than the unscaled font or at most 4 pixels wide, then checks again
        // after scaling. The scale follows the square root of the zoom factor: zoom 4 gives 1 + (2
        // - 1) × 0.15 = 1.15, so a 12 pt font becomes 13.8 pt.
        if (font.getSize() > r.height || r.width <= 4) return;
        font = font.deriveFont(font.getSize2D() * (1 + ((float) Math.sqrt(treeMap.getZoomFactor()) - 1) * 0.15f));
        if (font.getSize() > r.height) return;
        label.setFont(font);

        // Set the colors
        Color boxColor = model.getTreeModel().getLabelingBackgroundColor();
        label.setBackground(boxColor);
        Color textColor = model.getTreeModel().getLabelingForegroundColor();
        Color fillColor = model.getColor(item);
        if (textColor != null) {
            if (boxColor == null && fillColor != null) {
                // The fill shows behind the text only when no box color is set, so only then is
                // the text adjusted to reach a contrast above 0.35. For contrast 0.2 the delta is
                // 0.15; with text brightness 0.5 the candidates have brightness 0.65 and 0.35, and
                // the one whose luminance lies further from the fill's is used, ties going to the
                // darker one.
                float contrast = ColorMath.getContrast(textColor, fillColor);
                if (contrast > 0.35f) {
                    label.setForeground(textColor);
                } else {
                    float delta = 0.35f - contrast;
                    double textBrightness = ColorMath.getBrightness(textColor);
                    Color textColorIncreased = ColorMath.withBrightness(textColor, Math.min(1, textBrightness + delta));
                    Color textColorDecreased = ColorMath.withBrightness(textColor, Math.max(0, textBrightness - delta));
                    float fillBrightness = ColorMath.getLuminance(fillColor);
                    if (Math.abs(ColorMath.getLuminance(textColorIncreased) - fillBrightness) > Math.abs(ColorMath.getLuminance(textColorDecreased) - fillBrightness)) {
                        label.setForeground(textColorIncreased);
                    } else {
                        label.setForeground(textColorDecreased);
                    }
                }
            } else {
                label.setForeground(textColor);
            }

            // Draw the group value
            int y = r.y;
            for (Object o : groupVariables) {
                Variable var = (Variable) o;
                if (model.isSelected(item) && var.isGroupable()) {
                    String value = model.formatValue(item, var);
                    label.setIcon(null);
                    label.setText(value);
                    Dimension d = label.getMinimumSize();
                    // Stops at the first value whose line would pass the cell's bottom edge; each
                    // line is inset 2 pixels on the left and 1 on the right.
                    if (y + d.height > r.y + r.height) return;
                    Rectangle bounds = new Rectangle(r.x + 2, y, r.width - 2 - 1, d.height);
                    rendererPane.paintComponent(g, label, treeMap, bounds);
                    y += d.height;
                }
            }
        }
    }
}
