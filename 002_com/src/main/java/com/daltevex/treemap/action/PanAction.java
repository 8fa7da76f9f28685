/*
 * A Page Down action that zooms the tree map onto an item under the mouse pointer. It walks the
 * focus item's siblings and collects unselected ones whose display shape contains the pointer.
 * When a second one turns up, it fits a window with the full view's aspect ratio around that
 * item's model bounds, clamps it inside the x and y limits, and passes it to setRanges with true.
 * The view repaints whenever the pointer is over it.
 */
package com.daltevex.treemap.action;

import com.daltevex.interval.twoended.TwoEndedInterval;
import com.daltevex.settings.Settings;
import com.daltevex.render.TreeMapModel;
import com.daltevex.treemap.ui.BaseTreeMap;

import java.awt.Point;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class PanAction extends AbstractAction {
    private final BaseTreeMap view;

    public PanAction(BaseTreeMap view) {
        this(view, null);
    }

    private PanAction(BaseTreeMap view, Settings settings) {
        super("Zoom In");
        this.view = view;

        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));

        if (settings != null) {
            final URL url = settings.getResource("ZoomIn16.gif");
            if (url != null) {
                final Icon icon = new ImageIcon(url);
                putValue(SMALL_ICON, icon);
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        TreeMapModel treeMapModel = view.getModel();
        Object rootItem = treeMapModel.getFocusItem();

        // Find hovered item.
        Point mousePosition = view.getMousePosition();
        if (mousePosition != null) {
            List coveringItems = new ArrayList();
            for (Object itemIter : treeMapModel.getSiblings(rootItem)) {
                Shape bounds = view.getDisplayShape(itemIter);
                // Shapes are tested against the pointer's pixel position, and items with no
                // display shape are skipped.
                if (bounds != null && bounds.contains(mousePosition.x, mousePosition.y)) {
                    if (treeMapModel.isSelected(itemIter)) {
                        // Skip selected items.
                        continue;
                    } else {
                        // Zoom to item under cursor.
                        coveringItems.add(itemIter);

                        // The first covering item is only counted; the zoom uses the second one
                        // found in sibling order, and the loop stops right after.
                        if (coveringItems.size() > 1) {
                            // Bounds in model space.
                            Rectangle2D rectangle = treeMapModel.getBounds(coveringItems.get(1));

                            // Current ranges.
                            TwoEndedInterval xRange = view.getXRangeView();
                            TwoEndedInterval yRange = view.getYRangeView();

                            double modelWidth = rectangle.getWidth();
                            double modelHeight = rectangle.getHeight();

                            // Taking the larger ratio keeps the whole item visible at the limits'
                            // aspect ratio. For example, an item 20×10 in 100×100 limits gives
                            // 0.2, a 20×20 window.
                            double scaleValue = Math.max(modelWidth / (xRange.getTo() - xRange.getFrom()), modelHeight / (yRange.getTo() - yRange.getFrom()));
                            double displayWidth = scaleValue * (xRange.getTo() - xRange.getFrom());
                            double displayHeight = scaleValue * (yRange.getTo() - yRange.getFrom());

                            double minX = rectangle.getX();
                            double maxX = minX + displayWidth;
                            // Y bounds are mirrored against yRange.getTo(). For example, to 100,
                            // item y 10 and display height 20 give minY 70 and maxY 90.
                            double minY = yRange.getTo() - (rectangle.getY() + displayHeight);
                            double maxY = yRange.getTo() - rectangle.getY();

                            // Make sure to stay inside limits.
                            if (minX < xRange.getFrom()) {
                                minX = xRange.getFrom();
                                maxX = minX + displayWidth;
                            }
                            if (maxX > xRange.getTo()) {
                                minX = xRange.getTo() - displayWidth;
                                maxX = xRange.getTo();
                            }
                            if (minY < yRange.getFrom()) {
                                minY = yRange.getFrom();
                                maxY = minY + displayHeight;
                            }
                            if (maxY > yRange.getTo()) {
                                minY = yRange.getTo() - displayHeight;
                                maxY = yRange.getTo();
                            }

                            // Zoom into model space coordinates.
                            view.setRanges(true, minX, maxX, minY, maxY);

                            break;
                        }
                    }
                }
            }
            // Repaints even when no zoom took place.
            view.repaint();
        }
    }

}
