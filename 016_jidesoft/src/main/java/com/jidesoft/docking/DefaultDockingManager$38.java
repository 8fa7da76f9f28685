/*
 * Handler for a JideSwingUtilities component walk. It resets every ContainerContainer it visits to
 * its preferred sizes, leaves all other components unchanged, and does nothing after children are
 * visited.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;

class DefaultDockingManager$38 implements JideSwingUtilities.Handler {
    final DefaultDockingManager manager;

    DefaultDockingManager$38(DefaultDockingManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean condition(Component component) {
        return component instanceof ContainerContainer;
    }

    @Override
    public void action(Component component) {
        ((ContainerContainer) component).resetToPreferredSizes();
    }

    @Override
    public void postAction(Component component) {
    }
}
