/*
 * Runnable that captures a manager and one frame at construction and passes both to access$1800
 * when run.
 */
package com.jidesoft.docking;

class DefaultDockingManager$17 implements Runnable {
    final DockableFrame frame;
    final DefaultDockingManager manager;

    DefaultDockingManager$17(DefaultDockingManager manager, DockableFrame frame) {
        this.manager = manager;
        this.frame = frame;
    }

    @Override
    public void run() {
        DefaultDockingManager.access$1800(this.manager, this.frame);
    }
}
