/*
 * Runnable that captures a manager, a frame, a side and an index and calls the manager's
 * handleFrameSide with them when run.
 */
package com.jidesoft.docking;

class DefaultDockingManager$25 implements Runnable {
    final DockableFrame frame;
    final int side;
    final int index;
    final DefaultDockingManager manager;

    DefaultDockingManager$25(DefaultDockingManager manager, DockableFrame frame, int side,
            int index) {
        this.manager = manager;
        this.frame = frame;
        this.side = side;
        this.index = index;
    }

    @Override
    public void run() {
        this.manager.handleFrameSide(this.frame, this.side, this.index);
    }
}
