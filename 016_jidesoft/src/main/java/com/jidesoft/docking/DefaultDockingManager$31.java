/*
 * Runnable that captures a manager and one frame at construction and passes both to access$3400
 * when run.
 */
package com.jidesoft.docking;

class DefaultDockingManager$31 implements Runnable {
    final DockableFrame frame;
    final DefaultDockingManager manager;

    DefaultDockingManager$31(DefaultDockingManager manager, DockableFrame frame) {
        this.manager = manager;
        this.frame = frame;
    }

    @Override
    public void run() {
        DefaultDockingManager.access$3400(this.manager, this.frame);
    }
}
