/*
 * Draws a translucent tooltip box that lists the selected item's groupable variables as name and
 * value rows, formatted by the model. The box appears only when the mouse lies inside the focus
 * item's displayed shape; without a mouse position, the selected item's top-left corner is tested
 * instead. A first pass over the variables sums the row heights to size the box. The box is then
 * placed beside the point and kept on screen, and a second pass stamps the rows with two shared
 * labels through a CellRendererPane.
 */
package com.daltevex.treemap.ui.layer;

import com.daltevex.ui.label.LabelFactory;
import com.daltevex.render.TreeMapModel;
import com.daltevex.render.Variable;
import com.daltevex.treemap.ui.BaseTreeMap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.List;
import java.util.concurrent.FutureTask;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class TooltipPainter implements LayerPainter {
    private final Color tooltipFill = new Color(177, 218, 227, 200);
    private final Color borderColor = Color.black;
    private final CellRendererPane rendererPane = new CellRendererPane();
    /**
     * These labels are static, so every instance shares them and restyles them on each paint;
     * concurrent paints from several instances would overwrite each other's text and fonts.
     */
    private static final JLabel nameLabel = LabelFactory.getInstance().createNormalLabel();
    private static final JLabel valueLabel = new JLabel();

    @Override
    public void paint(Graphics2D g2, BaseTreeMap chart, FutureTask task) {
        TreeMapModel model = chart.getModel();
        if (model != null) {
            Point mousePos = chart.getMousePosition();
            final Object item = chart.getModel().getLayout().getSelectedItem();
            if (item != null) {
                Shape itemShape = chart.getDisplayShape(model.getFocusItem());
                if (mousePos == null) {
                    Shape shape = chart.getDisplayShape(item);
                    if (shape == null) {
                        return;
                    }
                    // Without a mouse position, the tooltip is anchored at the selected item's
                    // top-left corner. If that item has no displayed shape, nothing is drawn.
                    mousePos = new Point(shape.getBounds().x, shape.getBounds().y);
                }
                final int x = mousePos.x;
                final int y = mousePos.y;

                if (itemShape != null && itemShape.contains(x, y)) {
                    Font font = chart.getModel().getTreeModel().getLabelingFont();
                    List<Variable> labels = (List<Variable>) model.getLabelVariables();
                    if (labels != null && !labels.isEmpty()) {
                        valueLabel.setFont(font.deriveFont(Font.BOLD));
                        valueLabel.setForeground(chart.getModel().getTreeModel().getLabelingForegroundColor());
                        valueLabel.setBackground(chart.getModel().getTreeModel().getLabelingBackgroundColor());
                        nameLabel.setFont(font);
                        nameLabel.setForeground(chart.getModel().getTreeModel().getLabelingForegroundColor());
                        nameLabel.setBackground(chart.getModel().getTreeModel().getLabelingBackgroundColor());

                        // First pass: the total height of all groupable rows fixes the box height.
                        // Non-groupable variables add no row.
                        int height = 0;
                        for (Variable label : labels) {
                            if (label.isGroupable()) {
                                String value = model.formatValue(item, label);
                                valueLabel.setIcon(null);
                                valueLabel.setText(value);
                                height += valueLabel.getPreferredSize().height;
                            }
                        }
                        // The box sits 30 pixels right of the point and 7 pixels below it, and is
                        // 230 wide.
                        Rectangle tooltip = new Rectangle(x + 30, y + 7, 230, height);
                        // The box flips to the left when it would pass the right edge. With a
                        // width of 800, x 600 exceeds 540, so the box moves to x 310.
                        if (x > chart.getWidth() - 30 - 230) {
                            tooltip.x = x - 30 - 230 - 30;
                        }
                        // The box is clamped upward so its bottom stays 7 pixels above the chart
                        // edge. A 60-high box in a 400-high chart gets its top at 333.
                        if (y > chart.getHeight() - height - 7) {
                            tooltip.y = chart.getHeight() - height - 7;
                        }
                        g2.setColor(tooltipFill);
                        g2.fill(tooltip);
                        g2.setColor(borderColor);
                        g2.draw(tooltip);

                        int currentTop = tooltip.y;
                        for (Variable label : labels) {
                            if (label.isGroupable()) {
                                String value = model.formatValue(item, label);
                                valueLabel.setIcon(null);
                                valueLabel.setText(value);
                                Dimension valueSize = valueLabel.getPreferredSize();

                                // Stops once a row would extend below the box, so rows never spill
                                // outside it.
                                if (currentTop + valueSize.height > tooltip.y + tooltip.height) {
                                    return;
                                }
                                int currentLeft = tooltip.x + 2;
                                // Usable row width is 227: a 2-pixel left inset and 1 pixel before
                                // the right border.
                                int valuePartWidth = tooltip.width - 2 - 1;
                                if (model.isShowLabel(label)) {
                                    nameLabel.setIcon(null);
                                    nameLabel.setText(label.getName() + ": ");
                                    Dimension nameSize = nameLabel.getPreferredSize();
                                    // When the name and value do not fit together, the name is
                                    // narrowed, never below zero. A 40-wide name beside a 200-wide
                                    // value in 227 leaves the name 27 wide.
                                    if (nameSize.width + valueSize.width > valuePartWidth) {
                                        nameSize.width = Math.max(0, valuePartWidth - valueSize.width);
                                    }
                                    Rectangle nameBounds = new Rectangle(currentLeft, currentTop, nameSize.width, nameSize.height);
                                    rendererPane.paintComponent(g2, nameLabel, chart, nameBounds);
                                    if (label.isColorable()) {
                                        currentLeft += nameSize.width;
                                        valuePartWidth -= nameSize.width;
                                    } else {
                                        currentLeft += nameSize.width;
                                        valuePartWidth -= nameSize.width;
                                    }
                                }

                                // Colorable values are right-aligned in the space left after the
                                // name; other values start right after it.
                                if (label.isColorable()) {
                                    valueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                                } else {
                                    valueLabel.setHorizontalAlignment(SwingConstants.LEFT);
                                }
                                Rectangle valueBounds = new Rectangle(currentLeft, currentTop, valuePartWidth, valueSize.height);
                                // The pane paints the label into the given rectangle without
                                // adding it to the chart's component tree.
                                rendererPane.paintComponent(g2, valueLabel, chart, valueBounds.x, valueBounds.y, valueBounds.width, valueBounds.height);
                                currentTop += valueSize.height;

                            }
                        }
                    }
                }
            }
        }

    }
}
