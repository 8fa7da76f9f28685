/*
 * Handler for a JideSwingUtilities component walk that updates the cursor on every
 * ContainerContainerDivider it visits. When the manager's resizeCursorOn is true, a divider gets
 * its default resize cursor; otherwise it gets the default cursor. Walking the tree again after
 * changing the flag brings every divider in line with it, and other components are left unchanged.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;
import java.awt.Cursor;

class DefaultDockingManager$40 implements JideSwingUtilities.Handler {
    final DefaultDockingManager manager;

    DefaultDockingManager$40(DefaultDockingManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean condition(Component component) {
        return component instanceof ContainerContainerDivider;
    }

    @Override
    public void action(Component component) {
        ContainerContainerDivider divider = (ContainerContainerDivider) component;
        if (this.manager.resizeCursorOn) {
            divider.setDefaultResizeCursor();
        } else {
            divider.setCursor(Cursor.getDefaultCursor());
        }
    }

    @Override
    public void postAction(Component component) {
    }
}
