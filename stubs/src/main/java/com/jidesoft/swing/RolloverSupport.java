// Stand-in for com.jidesoft.swing.RolloverSupport of 002's shrunk JIDE copy: the owner's mouse handler
// hands it the mouse moves, drags and releases over a component; while enabled, each one goes to
// updateRollover (inside: whether the mouse is over the component), which subclasses use to select
// what is under the mouse. moveVertically/moveHorizontally are the subclass's keyboard moves
// (direction 0 = up or left).
package com.jidesoft.swing;

import java.awt.Component;
import java.awt.event.MouseEvent;

public abstract class RolloverSupport {
    private final Component component;
    private boolean enabled = true;

    protected RolloverSupport(Component component) {
        this.component = component;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void moveHorizontally(int direction);

    public abstract void moveVertically(int direction);

    public abstract void updateRollover(MouseEvent e, boolean inside);

    public void handleMouseMoved(MouseEvent e) {
        rollover(e);
    }

    public void handleMouseDragged(MouseEvent e) {
        rollover(e);
    }

    public void handleMouseReleased(MouseEvent e) {
        rollover(e);
    }

    private void rollover(MouseEvent e) {
        if (enabled) {
            updateRollover(e, component.contains(e.getPoint()));
        }
    }
}
