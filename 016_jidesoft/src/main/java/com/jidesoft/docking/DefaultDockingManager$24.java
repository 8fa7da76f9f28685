/*
 * Handler for a JideSwingUtilities component walk. For every DockableFrame that is showing, it
 * stores the frame's current on-screen bounds as its undocked bounds. Frames that are not showing,
 * and all other components, keep their state.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.Rectangle;

class DefaultDockingManager$24 implements JideSwingUtilities.Handler {
    final DefaultDockingManager manager;

    DefaultDockingManager$24(DefaultDockingManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean condition(Component component) {
        return component instanceof DockableFrame;
    }

    @Override
    public void action(Component component) {
        DockableFrame frame = (DockableFrame) component;
        Rectangle bounds = frame.getBounds();

        if (frame.isShowing()) {
            try {
                // getBounds gives a location relative to the parent, so only the location is
                // replaced with the screen position. Width and height stay as laid out.
                bounds.setLocation(frame.getLocationOnScreen());
                frame.setSettingSize(true);
                frame.setUndockedBounds(bounds);
            } catch (Exception e) {
                return;
            } finally {
                // This runs after success and after the early return alike, so the setting-size
                // flag is always cleared.
                frame.setSettingSize(false);
            }
        }
    }

    @Override
    public void postAction(Component component) {
    }
}
