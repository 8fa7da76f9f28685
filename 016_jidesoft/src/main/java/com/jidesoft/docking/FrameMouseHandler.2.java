package com.jidesoft.docking;

import com.jidesoft.plaf.JideTabbedPaneUI;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

class FrameMouseHandler extends MouseInputAdapter implements SwingConstants {
    private int startX;
    private int startY;
    private boolean mousePressed;
    private DockableFrame frame;
    private FrameContainer frameContainer;
    private JComponent component;
    private boolean dragging = false;

    // True only when the frame sits in a FrameContainer at a valid tab index whose tab is disabled.
    private boolean isTabDisabled() {
        if (frame == null) {
            return false;
        }
        if (!(component instanceof FrameContainer)) {
            return false;
        }
        int index = ((FrameContainer) component).indexOfComponent(frame);
        // A negative or out-of-range index means there is no tab to check, so the tab is not
        // reported as disabled.
        if (index < 0 || index >= ((FrameContainer) component).getTabCount())
            return false;
        if (((FrameContainer) component).isEnabledAt(index))
            return false;
        return true;
    }

    /**
     * A point is in the header when it lands on the container's tab panel or, for events from the
     * frame's own components, on its title pane. Events from any other source never count.
     */
    private boolean isPointInHeader(MouseEvent me) {
        if (me.getSource() == frameContainer) {
            Point p = me.getPoint();
            // Assumes the container's UI is a JideTabbedPaneUI; any other UI fails this cast.
            Component tabPanel = ((JideTabbedPaneUI) frameContainer.getUI()).getTabPanel();
            // contains() works in the tab panel's own coordinates, so the point is converted from
            // the event source first.
            return tabPanel.contains(SwingUtilities.convertPoint((Component) me.getSource(), p, tabPanel));
        }
        if (!frame.isFrameComponent(me.getSource())) {
            return false;
        }
        Point p = me.getPoint();
        Component titlePane = frame.getUI().getTitlePane();
        return titlePane.contains(SwingUtilities.convertPoint((Component) me.getSource(), p, titlePane));
    }

    private void setDragging(boolean b) {
        if (dragging == b)
            return;

        dragging = b;
    }

}
