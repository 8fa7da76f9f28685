/*
 * Runnable that applies three manager steps to one frame, in the order written: access$2900, then
 * access$1700, then access$2700.
 */
package com.jidesoft.docking;

class DefaultDockingManager$27 implements Runnable {
    final DockableFrame frame;
    final DefaultDockingManager manager;

    DefaultDockingManager$27(DefaultDockingManager manager, DockableFrame frame) {
        this.manager = manager;
        this.frame = frame;
    }

    @Override
    public void run() {
        DefaultDockingManager.access$2900(this.manager, this.frame);

        DefaultDockingManager.access$1700(this.manager, this.frame);

        DefaultDockingManager.access$2700(this.manager, this.frame);
    }
}
