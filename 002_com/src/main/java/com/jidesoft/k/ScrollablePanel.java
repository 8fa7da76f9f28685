/*
 * Panel with BorderLayout that implements Scrollable for use inside a scroll pane: it asks for its
 * preferred size as viewport size, scrolls in fixed 10-pixel steps, and follows the viewport's
 * width or height only while that size lies within the panel's own limits.
 */
package com.jidesoft.k;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;

class ScrollablePanel extends JPanel implements Scrollable {
    final OutlookTabs pane;

    public ScrollablePanel(OutlookTabs oTabs) {
        pane = oTabs;
        setLayout(new BorderLayout());
    }

    /**
     * The enclosing scroll pane sizes its viewport to the panel's full preferred size.
     */
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect,
                                          int orientation,
                                          int direction) {
        // Unit and block scrolling both move 10 pixels whatever the orientation or direction, so a
        // page step is no larger than a line step.
        return 10;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect,
                                           int orientation,
                                           int direction) {
        return 10;
    }

    /**
     * Outside a JViewport this is false; inside one, e.g. minimum 100, maximum 500 and viewport 80
     * give false, so the panel keeps its own width and scrolls horizontally.
     */
    public boolean getScrollableTracksViewportWidth() {
        boolean result = (getParent() instanceof JViewport);
        if ((!OutlookTabbedPane.guard)) {
            if (result) {
                int width = ((JViewport) getParent()).getWidth();
                Dimension size = getMinimumSize();
                Dimension msize = getMaximumSize();
                // track the viewport only while its width lies between the minimum and maximum width
                result = ((width >= size.width) && (width <= msize.width));
                return result;
            }
        }
        return result;
    }

    /**
     * The lower bound here is the preferred height, not the minimum; e.g. preferred 300 and
     * viewport 250 give false, so the panel keeps 300 and scrolls vertically.
     */
    public boolean getScrollableTracksViewportHeight() {
        boolean result = (getParent() instanceof JViewport);
        if ((!OutlookTabbedPane.guard)) {
            if (result) {
                int height = ((JViewport) getParent()).getHeight();
                Dimension size = getPreferredSize();
                Dimension msize = getMaximumSize();
                // track the viewport only while its height lies between the preferred and maximum height
                result = ((height >= size.height) && (height <= msize.height));
                return result;
            }
        }
        return result;
    }
}
