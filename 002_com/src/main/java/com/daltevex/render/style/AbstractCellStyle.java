/*
 * Shared base for cell styles that paint treemap leaves, with a raised mode that applies when the
 * selected height variable is groupable and also colorable or sizable. In that mode getCellBounds
 * reserves a margin, and getSegmentBounds shifts each selected cell diagonally by an amount that
 * depends on its value. Both paint methods draw at those shifted bounds. getSegments supplies the
 * leaves for each layer; above layer 0 it keeps only selected leaves and sorts them by shape
 * centre. paintCellAt and paintOverlayAt act only on the last layer (drawingOrder - 1); each clips
 * to the cell and restores the previous clip afterwards.
 */
package com.daltevex.render.style;

import com.daltevex.render.TreeMapModel;
import com.daltevex.render.Variable;
import com.daltevex.label.LabelRenderer;
import com.daltevex.treemap.ui.BaseTreeMap;
import com.daltevex.ui.label.LabelFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JLabel;

abstract class AbstractCellStyle implements CellStyle {

    private final Color highlightColor = new Color(177, 218, 227);

    /**
     * Paints the shared components into the given graphics without adding them to a container.
     */
    private final CellRendererPane rendererPane = new CellRendererPane();
    /**
     * The image panel and label renderer are static, so every style instance and every cell reuses
     * them. Each paint branch therefore sets the properties it depends on, such as clearing the
     * icon or text left over from a previous cell.
     */
    private static final ImagePanel imagePanel = new ImagePanel();
    private static final JLabel labelRenderer = LabelFactory.getInstance().createEmphasizedLabel();

    static {
        // Images painted through the panel are blended at 10% opacity.
        imagePanel.setOpacity(.1f);
        imagePanel.setOpaque(false);

        labelRenderer.setHorizontalAlignment(JLabel.CENTER);
    }

    /**
     * Returns 2 in raised mode, as decided by the height variable's flags, and 1 otherwise,
     * including when no height variable is selected.
     */
    public int getPadding(TreeMapModel model) {
        Variable groupVariable = (Variable) model.getTreeModel().getHeightVariable().getSelectedItem();

        if (groupVariable != null && groupVariable.isGroupable() && (groupVariable.isColorable() || groupVariable.isSizable())) {
            return 2;
        } else {
            return 1;
        }
    }

    public Iterable getSegments(BaseTreeMap view, Object element, int layer) {
        // Layer 0 gets every leaf of the element in model order. Any other layer gets only the
        // selected leaves, sorted so that the shape whose centre has the smaller normalised x+y
        // comes first. An element with no selected leaves yields an empty list.
        switch (layer) {
            case 0: {
                return view.getModel().getLeaves(element);
            }

            default: {
                final List segments = new ArrayList();
                for (Object elements : view.getModel().getLeaves(element)) {
                    if (view.getModel().isSelected(elements)) {
                        segments.add(elements);
                    }
                }

                Collections.sort(segments, new ShapeCenterComparator(this, view));

                return segments;
            }
        }
    }

    public Rectangle getCellBounds(BaseTreeMap view, Dimension drawingBounds) {
        Variable groupVariable = (Variable) view.getModel().getTreeModel().getHeightVariable().getSelectedItem();

        if (groupVariable != null && groupVariable.isGroupable() && (groupVariable.isColorable() || groupVariable.isSizable())) {
            // Extrusion depth, shifting the cells to leave room for the raised sides
            int depth = (int) (-view.getModel().getTreeModel().getMaxHeight().getStart() * Math.min(drawingBounds.width, drawingBounds.height));

            // This local LabelRenderer hides the static JLabel field of the same name inside this
            // branch.
            final LabelRenderer labelRenderer = view.getModel().getTreeModel().getSelectedLabeling();

            // Worked example: with getMaxHeight().getStart() at -0.05 and a 400x300 area, depth is
            // (int)(0.05*300) = 15. With two group-by variables, padding 3 and label height 12,
            // inLeft is 15+6 = 21 and inTop is min(0, 15+24) = 0, giving Rectangle(21, 0, 379,
            // 300).
            final int inLeft = depth + view.getModel().getTreeModel().getGroupByVariables().size() * labelRenderer.getPadding(view.getModel());
            // inTop is clamped to at most 0. A positive sum leaves the top edge at 0, and only a
            // negative sum moves the area up and enlarges its height.
            final int inTop = Math.min(0, depth + view.getModel().getTreeModel().getGroupByVariables().size() * labelRenderer.getHeight(view.getModel()));
            final int inRight = 0;
            final int inBottom = 0;

            return new Rectangle(inLeft, inTop, drawingBounds.width - inLeft - inRight, drawingBounds.height - inTop - inBottom);

        } else {
            // Outside raised mode the cell area is the whole drawing area.
            return new Rectangle(0, 0, drawingBounds.width, drawingBounds.height);
        }
    }

    public Shape getSegmentBounds(BaseTreeMap view, TreeMapModel model, Object element, Shape bounds) {
        // Only selected elements in raised mode, with a non-null value and a Rectangle input, are
        // moved. Every other case returns the input shape itself.
        if (model.isSelected(element)) {
            Variable groupVariable = (Variable) model.getTreeModel().getHeightVariable().getSelectedItem();

            if (groupVariable != null && groupVariable.isGroupable() && (groupVariable.isColorable() || groupVariable.isSizable())) {
                final Double max = model.getMaxValue(groupVariable);
                final Double min = model.getMinValue(groupVariable);

                final Object value = groupVariable.getValueAt(model.getRow(element));

                if (value != null) {
                    final double val;
                    // Numbers use their double value, Dates their millisecond time, and anything
                    // else counts as 0.
                    if (value instanceof Number) {
                        val = ((Number) value).doubleValue();
                    } else if (value instanceof Date) {
                        val = ((Date) value).getTime();
                    } else {
                        val = 0;
                    }

                    // pct measures how far the value lies below the maximum, as a fraction of the
                    // range. With min 0 and max 10, a value of 10 gives 0 and a value of 0 gives
                    // 1, so the smallest value is shifted furthest.
                    final double diff = min - max;
                    final double f = val - max.doubleValue();
                    final double pct = Math.abs(f / diff);

                    if (bounds instanceof Rectangle) {
                        // The rectangle is cloned so the caller's bounds are not moved. With zoom
                        // 1, a maximum-height start of -0.05, a 400x300 model size and pct 1, z is
                        // (int)(0.05*300) = 15, so the cell moves 15 pixels right and down.
                        final Rectangle rectangle = (Rectangle) ((Rectangle) bounds).clone();
                        int z = (int) (view.getZoomFactor() * -view.getModel().getTreeModel().getMaxHeight().getStart() * Math.min(model.getSize().getWidth(), model.getSize().getHeight()) * pct);
                        rectangle.translate(z, z);
                        return rectangle;
                    }
                }
            }
        }

        return bounds;
    }

    public void paintCellAt(Graphics2D g2, BaseTreeMap view, Object element, int layer, int drawingOrder, Rectangle drawingBounds, Shape shape) {
        // Runs only for the last layer; other layers paint nothing here.
        if (layer == drawingOrder - 1) {
                final TreeMapModel model = view.getModel();
                Shape bounds = getSegmentBounds(view, model, element, shape);
                final Rectangle r = bounds.getBounds();

                // The clip is saved before it is narrowed to the cell and restored at the end, so
                // later cells are not clipped to this one.
                Shape clip = g2.getClip();
                    g2.clip(bounds);

                // Only the first label variable is used. The label variable collection must not be
                // empty, because next() throws NoSuchElementException on an empty iterator.
                final Variable groupVariable = (Variable) model.getTreeModel().getLabelVariables().iterator().next();

                if (model.isSelected(element) && groupVariable.isGroupable()) {
                    // Cells 1 pixel wide or high, or smaller, get nothing.
                    if (r.width > 1 && r.height > 1) {
                        // The column type decides the rendering: BufferedImage columns go through
                        // the translucent image panel, Icon columns through the label with no
                        // text, and all others are drawn as text.
                        if (BufferedImage.class.isAssignableFrom(groupVariable.getType())) {
                            imagePanel.setImage((BufferedImage) groupVariable.getValueAt(model.getRow(element)));
                            rendererPane.paintComponent(g2, imagePanel, view, r);
                        } else if (Icon.class.isAssignableFrom(groupVariable.getType())) {
                            labelRenderer.setIcon((Icon) groupVariable.getValueAt(model.getRow(element)));
                            labelRenderer.setText(null);
                            rendererPane.paintComponent(g2, labelRenderer, view, r);
                        } else {
                            // Text needs at least 6 pixels of width and 17 of height.
                            if (r.width <= 5 || r.height <= 16) {
                                // too small to display anything
                            } else {
                                String text = model.formatValue(element, groupVariable);

                                final Font font = view.getModel().getTreeModel().getLabelingFont();

                                labelRenderer.setFont(font);
                                labelRenderer.setForeground(view.getModel().getTreeModel().getLabelingForegroundColor());
                                labelRenderer.setBackground(view.getModel().getTreeModel().getLabelingBackgroundColor());
                                labelRenderer.setIcon(null);
                                labelRenderer.setText(text);
                                // The preferred size is measured with the base font, then the font
                                // grows to fill the cell but never shrinks. For a 12-point font
                                // with preferred size 60x16 in a 120x40 cell, the scales are 2 and
                                // 2.5, so the font becomes 24 points.
                                final Dimension preferredSize = labelRenderer.getPreferredSize();
                                float scaleWidth = (float) r.getWidth() / (float) preferredSize.getWidth();
                                float scaleHeight = (float) r.getHeight() / (float) preferredSize.getHeight();

                                float scale = Math.min(scaleWidth, scaleHeight);

                                labelRenderer.setFont(font.deriveFont(Math.max(
                                        font.getSize2D(), font.getSize2D() * scale)));
                                rendererPane.paintComponent(g2, labelRenderer, view, r);
                            }
                        }
                    }
                }

                g2.setClip(clip);
        }
    }

    public void paintOverlayAt(Graphics2D g2, BaseTreeMap view, Object element, int layer, int drawingOrder, Rectangle drawingBounds, Shape shape) {
        if (layer == drawingOrder - 1) {
                final TreeMapModel model = view.getModel();
                Shape bounds = getSegmentBounds(view, model, element, shape);
                final Rectangle r = bounds.getBounds();

                Shape clip = g2.getClip();
                    g2.clip(bounds);

                // A rectangular cell gets the labeling across its whole bounds. Any other shape
                // gets a centred box half its width and height, so for bounds 100x60 at (0,0) the
                // box is (25, 15, 50, 30).
                if (bounds instanceof Rectangle2D) {
                    model.getTreeModel().getSelectedLabeling().paintCell(g2, r, element, view);
                } else {
                    final int width = (r.width / 2);
                    final int height = (r.height / 2);

                    final Rectangle dimension = new Rectangle(r.x + width / 2, r.y + height / 2, width, height);
                    model.getTreeModel().getSelectedLabeling().paintCell(g2, dimension, element, view);
                }

                g2.setClip(clip);
        }
    }

}
