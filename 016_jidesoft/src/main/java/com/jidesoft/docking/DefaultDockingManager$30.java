/*
 * Runnable that docks a frame beside a destination frame. It restores a maximized destination
 * first, then calls access$3200 on the frame. Next it docks the frame into the destination's
 * parent at the given side, calls access$2900, and ends with finishDockFrame.
 */
package com.jidesoft.docking;

class DefaultDockingManager$30 implements Runnable {
    final DockableFrame destFrame;
    final DockableFrame frame;
    final int side;
    final DefaultDockingManager manager;

    DefaultDockingManager$30(DefaultDockingManager manager, DockableFrame destFrame,
            DockableFrame frame, int side) {
        this.manager = manager;
        this.destFrame = destFrame;
        this.frame = frame;
        this.side = side;
    }

    @Override
    public void run() {
        if (this.destFrame.isMaximized()) {
            this.manager.internalRestoreFrame(true);
        }

        DefaultDockingManager.access$3200(this.manager, this.frame);

        // The destination's parent is read at this point, after any restore, not when the runnable
        // was created.
        this.manager.internalDockFrame(this.frame, this.destFrame.getParent(), this.side);

        DefaultDockingManager.access$2900(this.manager, this.frame);

        // finishDockFrame runs last, after the frame has been placed and passed to access$2900.
        this.manager.finishDockFrame();
    }
}
