/*
 * Runnable that captures a manager, a frame, a side and an index and calls the manager's
 * handleFrameSideIndex with them when run.
 */
package com.jidesoft.docking;

class DefaultDockingManager$33 implements Runnable {
    final DockableFrame frame;
    final int side;
    final int index;
    final DefaultDockingManager manager;

    DefaultDockingManager$33(DefaultDockingManager manager, DockableFrame frame, int side,
            int index) {
        this.manager = manager;
        this.frame = frame;
        this.side = side;
        this.index = index;
    }

    @Override
    public void run() {
        this.manager.handleFrameSideIndex(this.frame, this.side, this.index);
    }
}
