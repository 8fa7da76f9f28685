/*
 * Runnable that captures a manager, a frame and a single flag and calls the manager's
 * handleFrameSingle with the frame and flag unchanged when run.
 */
package com.jidesoft.docking;

class DefaultDockingManager$32 implements Runnable {
    final DockableFrame frame;
    final boolean single;
    final DefaultDockingManager manager;

    DefaultDockingManager$32(DefaultDockingManager manager, DockableFrame frame, boolean single) {
        this.manager = manager;
        this.frame = frame;
        this.single = single;
    }

    @Override
    public void run() {
        this.manager.handleFrameSingle(this.frame, this.single);
    }
}
