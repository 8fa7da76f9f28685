// Stand-in for the commercial JIDE class com.jidesoft.tooltip.RelativePoint: a point given in the
// coordinates of a component, which can be read on screen.
package com.jidesoft.tooltip;

import java.awt.Component;
import java.awt.Point;

import javax.swing.SwingUtilities;

public class RelativePoint {
    private final Component component;
    private final Point point;

    public RelativePoint(Component component, Point point) {
        this.component = component;
        this.point = point;
    }

    public Component getComponent() { return component; }
    public Point getPoint() { return new Point(point); }

    /** The point in screen coordinates (the component must be showing). */
    public Point getScreenPoint() {
        Point p = new Point(point);
        SwingUtilities.convertPointToScreen(p, component);
        return p;
    }
}
