/*
 * Runnable that captures a manager, a frame and a keepPosSize flag at construction and passes all
 * three unchanged to access$1600 when run.
 */
package com.jidesoft.docking;

class DefaultDockingManager$15 implements Runnable {
    final boolean keepPosSize;
    final DockableFrame frame;
    final DefaultDockingManager manager;

    DefaultDockingManager$15(DefaultDockingManager manager, DockableFrame frame, boolean keepPosSize) {
        this.manager = manager;
        this.frame = frame;
        this.keepPosSize = keepPosSize;
    }

    @Override
    public void run() {
        DefaultDockingManager.access$1600(this.manager, this.frame, this.keepPosSize);
    }
}
