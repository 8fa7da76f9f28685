/*
 * Runnable that captures a manager and one frame at construction and passes both to access$1500
 * when run.
 */
package com.jidesoft.docking;

class DefaultDockingManager$14 implements Runnable {
    final DockableFrame frame;
    final DefaultDockingManager manager;

    DefaultDockingManager$14(DefaultDockingManager manager, DockableFrame frame) {
        this.manager = manager;
        this.frame = frame;
    }

    @Override
    public void run() {
        DefaultDockingManager.access$1500(this.manager, this.frame);
    }
}
