/*
 * An Up-arrow action that acts only when the model reports the focus item as not visible. It then
 * resets the ranges to their full limits, passing false to setRanges, and selects the model's item
 * for the focus item. If the focus item is visible, the key does nothing.
 */
package com.daltevex.treemap.action;

import com.daltevex.interval.twoended.TwoEndedInterval;
import com.daltevex.settings.Settings;
import com.daltevex.render.TreeMapModel;
import com.daltevex.treemap.ui.BaseTreeMap;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class ZoomOutAction extends AbstractAction {
    private final BaseTreeMap view;

    public ZoomOutAction(BaseTreeMap view) {
        this(view, null);
    }

    private ZoomOutAction(BaseTreeMap view, Settings settings) {
        super("Drill Up");
        this.view = view;

        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));

        if (settings != null) {
            final URL url = settings.getResource("Up16.gif");
            if (url != null) {
                final Icon icon = new ImageIcon(url);
                putValue(SMALL_ICON, icon);
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        TreeMapModel treeMapModel = view.getModel();

        // The model lays out in the background; the shapes of its last pass are used.

        if (!treeMapModel.isVisible(treeMapModel.getFocusItem())) {
            TwoEndedInterval xRange = view.getXRangeView();
            TwoEndedInterval yRange = view.getYRangeView();
            view.setRanges(false, xRange.getFrom(), xRange.getTo(), yRange.getFrom(), yRange.getTo());

            // Select the item for the current focus item.
            treeMapModel.setSelection(treeMapModel.getItem(treeMapModel.getFocusItem()));
        }
    }
}
