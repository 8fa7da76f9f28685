/*
 * Runnable that captures a manager and a frame and, when run, passes both with a constant true to
 * access$2000.
 */
package com.jidesoft.docking;

class DefaultDockingManager$19 implements Runnable {
    final DockableFrame frame;
    final DefaultDockingManager manager;

    DefaultDockingManager$19(DefaultDockingManager manager, DockableFrame frame) {
        this.manager = manager;
        this.frame = frame;
    }

    @Override
    public void run() {
        DefaultDockingManager.access$2000(this.manager, this.frame, true);
    }
}
