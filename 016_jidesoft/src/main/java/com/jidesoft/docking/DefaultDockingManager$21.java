/*
 * Runnable that captures a manager, a frame, a side and an index at construction and passes all
 * four to access$2200 when run.
 */
package com.jidesoft.docking;

class DefaultDockingManager$21 implements Runnable {
    final DockableFrame frame;
    final int side;
    final int index;
    final DefaultDockingManager manager;

    DefaultDockingManager$21(DefaultDockingManager manager, DockableFrame frame, int side,
            int index) {
        this.manager = manager;
        this.frame = frame;
        this.side = side;
        this.index = index;
    }

    @Override
    public void run() {
        DefaultDockingManager.access$2200(this.manager, this.frame, this.side, this.index);
    }
}
