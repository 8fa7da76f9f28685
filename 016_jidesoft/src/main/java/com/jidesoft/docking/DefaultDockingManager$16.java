/*
 * Runnable that captures a manager and one frame at construction and passes both to access$1700
 * when run.
 */
package com.jidesoft.docking;

class DefaultDockingManager$16 implements Runnable {
    final DockableFrame frame;
    final DefaultDockingManager manager;

    DefaultDockingManager$16(DefaultDockingManager manager, DockableFrame frame) {
        this.manager = manager;
        this.frame = frame;
    }

    @Override
    public void run() {
        DefaultDockingManager.access$1700(this.manager, this.frame);
    }
}
