/*
 * A Page Up action that sets the tree map's x and y ranges back to their full from..to limits,
 * passing true to setRanges as PanAction does. The selection is left unchanged.
 */
package com.daltevex.treemap.action;

import com.daltevex.interval.twoended.TwoEndedInterval;
import com.daltevex.settings.Settings;
import com.daltevex.treemap.ui.BaseTreeMap;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class ResetZoomAction extends AbstractAction {
    private final BaseTreeMap view;

    public ResetZoomAction(BaseTreeMap treeMapView) {
        this(treeMapView, null);
    }

    private ResetZoomAction(BaseTreeMap view, Settings settings) {
        super("Zoom Out");
        this.view = view;

        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));

        if (settings != null) {
            final URL url = settings.getResource("ZoomOut16.gif");
            if (url != null) {
                final Icon icon = new ImageIcon(url);
                putValue(SMALL_ICON, icon);
            }
        }
    }

    public void actionPerformed(ActionEvent e) {
        TwoEndedInterval xRange = view.getXRangeView();
        TwoEndedInterval yRange = view.getYRangeView();

        // The limits are read on each press rather than stored, so later changes to the intervals'
        // bounds are picked up.
        view.setRanges(true, xRange.getFrom(), xRange.getTo(), yRange.getFrom(), yRange.getTo());
    }

}
