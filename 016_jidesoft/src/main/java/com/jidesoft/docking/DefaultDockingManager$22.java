/*
 * Runnable that floats a frame through internalFloatFrame with the given bounds and keepSize,
 * passing true as the last argument. It then drops the frame's key from the collection returned by
 * access$2300.
 */
package com.jidesoft.docking;

import java.awt.Rectangle;

class DefaultDockingManager$22 implements Runnable {
    final Rectangle bounds;
    final boolean keepSize;
    final DockableFrame frame;
    final DefaultDockingManager manager;

    DefaultDockingManager$22(DefaultDockingManager manager, DockableFrame frame,
            Rectangle bounds, boolean keepSize) {
        this.manager = manager;
        this.frame = frame;
        this.bounds = bounds;
        this.keepSize = keepSize;
    }

    @Override
    public void run() {
        this.manager.internalFloatFrame(this.frame, this.bounds, this.keepSize, true);
        // The key is removed only after floating finishes, so it is still present in that
        // collection while internalFloatFrame runs.
        if (DefaultDockingManager.access$2300(this.manager).contains(this.frame.getKey())) {
            DefaultDockingManager.access$2300(this.manager).remove(this.frame.getKey());
        }
    }
}
