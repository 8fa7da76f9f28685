/*
 * Runnable that passes the frame's floating container content pane to access$2100, but only while
 * the frame's top-level ancestor is a FloatingContainer.
 */
package com.jidesoft.docking;

class DefaultDockingManager$20 implements Runnable {
    final DockableFrame frame;
    final DefaultDockingManager manager;

    DefaultDockingManager$20(DefaultDockingManager manager, DockableFrame frame) {
        this.manager = manager;
        this.frame = frame;
    }

    @Override
    public void run() {
        // The ancestor is checked when the runnable runs, not when it is built. A frame that is
        // docked, or that has no ancestor (null fails instanceof), is skipped.
        if ((this.frame.getTopLevelAncestor() instanceof FloatingContainer)) {
            DefaultDockingManager.access$2100(this.manager, ((FloatingContainer) this.frame.getTopLevelAncestor())
                    .getContentPane());
        }
    }
}
