/*
 * A Down-arrow action that changes the tree map's selection based on pointer position. Among the
 * focus item's siblings whose display shapes contain the pointer, a selected one resets the ranges
 * to full and selects the model root. Otherwise the second unselected covering item found is
 * selected after the same reset. These resets pass false to setRanges, and no repaint is requested
 * here.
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
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class ZoomInAction extends AbstractAction {
    private final BaseTreeMap view;

    public ZoomInAction(BaseTreeMap view) {
        this(view, null);
    }

    private ZoomInAction(BaseTreeMap view, Settings settings) {
        super("Drill Down");
        this.view = view;

        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));

        if (settings != null) {
            final URL url = settings.getResource("Down16.gif");
            if (url != null) {
                final Icon icon = new ImageIcon(url);
                putValue(SMALL_ICON, icon);
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        TreeMapModel treeMapModel = view.getModel();
        Object rootItem = treeMapModel.getFocusItem();

        // The model lays out in the background; the shapes of its last pass are used.

        // Find hovered item.
        Point mousePosition = view.getMousePosition();
        // With the pointer outside the view, nothing happens.
        if (mousePosition != null) {
            List coveringItems = new ArrayList();
            for (Object itemIter : treeMapModel.getSiblings(rootItem)) {
                Shape bounds = view.getDisplayShape(itemIter);
                if (bounds != null && bounds.contains(mousePosition.x, mousePosition.y)) {
                    // Items are checked in sibling order, so a selected item reached before a
                    // second unselected one decides the outcome.
                    if (treeMapModel.isSelected(itemIter)) {
                        // Select the root if clicking again on a selected item.
                        TwoEndedInterval xRange = view.getXRangeView();
                        TwoEndedInterval yRange = view.getYRangeView();
                        // In both branches, the ranges return to full before the selection
                        // changes.
                        view.setRanges(false, xRange.getFrom(), xRange.getTo(), yRange.getFrom(), yRange.getTo());

                        treeMapModel.setSelection(treeMapModel.getRoot());
                        break;
                    } else {
                        coveringItems.add(itemIter);

                        // As in PanAction, the first unselected hit is only counted, and the
                        // second is the one selected.
                        if (coveringItems.size() > 1) {
                            // Reset zoom level.
                            TwoEndedInterval xRange = view.getXRangeView();
                            TwoEndedInterval yRange = view.getYRangeView();
                            view.setRanges(false, xRange.getFrom(), xRange.getTo(), yRange.getFrom(), yRange.getTo());

                            // Select the covering item.
                            treeMapModel.setSelection(coveringItems.get(1));
                            // The break ends the search, so each press changes the selection at
                            // most once.
                            break;
                        }
                    }
                }
            }
        }
    }
}
