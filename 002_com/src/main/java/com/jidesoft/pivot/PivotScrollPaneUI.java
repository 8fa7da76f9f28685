/*
 * Swing UI for the pivot's scroll pane. For orientations other than left-to-right, it runs the
 * standard viewport sync with the column header detached. It then lines the header up by hand with
 * the main viewport's horizontal scroll.
 */
package com.jidesoft.pivot;

import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollPaneUI;

/**
 * Scroll pane UI that keeps the column header position in sync with the viewport when the orientation is not
 * left-to-right.
 */
class PivotScrollPaneUI extends BasicScrollPaneUI {
    public PivotScrollPaneUI() {
        super();
    }

    public static ComponentUI createUI(JComponent component) {
        return new PivotScrollPaneUI();
    }

    @Override
    protected void syncScrollPaneWithViewport() {
        int mode = PivotNode.flowMode;
        if (!(mode != 0) && (scrollpane.getComponentOrientation().isLeftToRight())) {
            super.syncScrollPaneWithViewport();
        }
        else {
            JViewport columnHeaderPort = scrollpane.getColumnHeader();
            // Detaching the header keeps the base sync from moving it, and it is put back right
            // after.
            scrollpane.setColumnHeader(null);
            super.syncScrollPaneWithViewport();
            JViewport viewport = scrollpane.getViewport();
            scrollpane.setColumnHeader(columnHeaderPort);
            JViewport source = viewport;
            if (mode == 0) {
                if (viewport == null || columnHeaderPort == null) {
                    return;
                }
                source = columnHeaderPort;
            }
            Point p = source.getViewPosition();
            // The header takes the viewport's x and a y of 0. A viewport at (120, 300) puts the
            // header at (120, 0).
            p.x = viewport.getViewPosition().x;
            p.y = 0;
            columnHeaderPort.setViewPosition(p);
        }
    }
}
