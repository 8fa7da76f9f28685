/*
 * Mouse handler for the tab strip's drag area: a press records the drag origin on the pane,
 * vertical drags longer than one tab button's height step the pane's scroll index forward or back,
 * and a release ends the drag. The dragging flag and dragOrigin live on OutlookTabbedPane and are
 * shared with it; a south-resize cursor is shown while the pointer is over the area or dragging.
 */
package com.jidesoft.k;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

/**
 * Special Adapter class for managing drag/drop/click of tabs
 */

public class TabDragListener extends MouseInputAdapter {
    final OutlookTabbedPane tabbedPane;

    public TabDragListener(OutlookTabbedPane oTabs) {
        super();
        tabbedPane = oTabs;
    }
    @Override
    public void mouseEntered(MouseEvent mouseEvent) {
        tabbedPane.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
    }

    @Override
    public void mouseExited(MouseEvent mouseEvent) {
        // During a drag the resize cursor is kept after the pointer leaves, and mouseReleased
        // restores the default cursor instead.
        if ((OutlookTabbedPane.guard)
                || !tabbedPane.dragging) {
            tabbedPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        tabbedPane.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
        // The origin is set only here and not moved while dragging, so each later distance is
        // measured from the press point; once past the threshold, every further drag event steps
        // the index again.
        tabbedPane.dragOrigin = new Point(mouseEvent.getX(), mouseEvent.getY());
        tabbedPane.dragging = true;
    }

    @Override
    public void mouseReleased(MouseEvent mouseEvent) {
        tabbedPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        tabbedPane.dragging = false;
    }

    /**
     * Overridden mouse dragging handler for drag/drop tab manipulation
     *
     * @param mouseEvent mouse event
     */
    @Override
    public void mouseDragged(MouseEvent mouseEvent) {
        tabbedPane.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
        tabbedPane.dragging = true;
        // process scrolling control
        if (tabbedPane.tabButtons.size() == 0) {
            return;
        }
        // bounds of the last visible tab button that has a height
        Rectangle tabRect = null;
        // Scans every button and keeps the last visible one with a nonzero height; its height is
        // the distance a drag must exceed to scroll.
        for (int i = 0; i < tabbedPane.tabButtons.size(); i++) {
            if (tabbedPane.isTabVisible(i)) {
                AbstractButton button =
                        tabbedPane.tabButtons.elementAt(i);
                Rectangle bounds = button.getBounds();
                if (bounds.height != 0) {
                    tabRect = bounds;
                }
            }
        }
        int hiddens = 0;
        if (tabRect != null) {
            hiddens = tabbedPane.getScrollIndex();
        } else {
            // no tabs visible in strip
            return;
        }
        // With tabs on top an upward drag scrolls forward and a downward drag scrolls back; other
        // placements reverse this.
        if (tabbedPane.getTabPlacement() == SwingConstants.TOP) {
            // E.g. tab height 30 and origin y 200: at y 169 the distance is 31, above 30, so the
            // strip scrolls.
            if ((tabbedPane.dragOrigin.y - mouseEvent.getY()) > tabRect.height) {
                // Forward steps stop once the index reaches button count minus hidden tabs; e.g. 8
                // buttons and 3 hidden let it climb to 5.
                if (hiddens < tabbedPane.tabButtons.size() - tabbedPane.hiddenTabs.size()) {
                    // scroll forward
                    tabbedPane.setScrollIndex(hiddens + 1);
                }
            }
            if ((mouseEvent.getY() - tabbedPane.dragOrigin.y) > tabRect.height) {
                // At index zero there is nothing earlier to scroll back to.
                if (hiddens <= 0) {
                    return;
                }
                // scroll backward
                tabbedPane.setScrollIndex(hiddens - 1);
            }
        } else {
            // The same thresholds as above apply with the drag direction flipped.
            if ((mouseEvent.getY() - tabbedPane.dragOrigin.y) > tabRect.height) {
                if (hiddens < tabbedPane.tabButtons.size() - tabbedPane.hiddenTabs.size()) {
                    // scroll forward
                    tabbedPane.setScrollIndex(hiddens + 1);
                }
            }
            if ((tabbedPane.dragOrigin.y - mouseEvent.getY()) > tabRect.height) {
                if (hiddens <= 0) {
                    return;
                }
                // scroll backward
                tabbedPane.setScrollIndex(hiddens - 1);
            }
        }
    }
}
