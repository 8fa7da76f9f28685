/*
 * Walks the given container's component tree and asks each DockableFrame found to update its
 * docked width or height for the stored direction, as a Runnable that can be run now or queued to
 * run later.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;

/**
 * Updates the docked width or height of every DockableFrame inside the container for the given direction.
 */
class ContainerContainerClosure implements Runnable {
    final ContainerContainer container;
    final int direction;

    ContainerContainerClosure(ContainerContainer container, int direction) {
        this.container = container;
        this.direction = direction;
    }

    @Override
    public void run() {
        // The handler's condition limits the action to DockableFrame instances, so other
        // components in the tree are passed over; postAction does nothing.
        JideSwingUtilities.setRecursively(container, new JideSwingUtilities.Handler() {
            @Override
            public boolean condition(Component c) {
                return c instanceof DockableFrame;
            }

            @Override
            public void action(Component c) {
                ((DockableFrame) c).updateDockedWidthOrHeight(direction);
            }

            @Override
            public void postAction(Component c) {
            }
        });
    }
}
