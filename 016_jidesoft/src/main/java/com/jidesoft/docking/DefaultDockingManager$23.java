/*
 * Component listener for floating containers. Each move sends the container's content pane to
 * access$2100, and resize events do nothing.
 */
package com.jidesoft.docking;

import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class DefaultDockingManager$23 extends ComponentAdapter {
    final DefaultDockingManager manager;

    DefaultDockingManager$23(DefaultDockingManager manager) {
        this.manager = manager;
    }

    @Override
    public void componentMoved(ComponentEvent event) {
        // The cast assumes every event source is a FloatingContainer; any other source throws
        // ClassCastException.
        Container contentPane = ((FloatingContainer) event.getSource()).getContentPane();
        DefaultDockingManager.access$2100(this.manager, contentPane);
    }

    @Override
    public void componentResized(ComponentEvent event) {
    }
}
