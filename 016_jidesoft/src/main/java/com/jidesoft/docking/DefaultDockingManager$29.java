/*
 * Runnable that first restores the layout if the destination frame is maximized, by calling
 * internalRestoreFrame(true). It then passes the frame and the destination frame's title pane to
 * access$3100, and finally passes the frame to access$2900.
 */
package com.jidesoft.docking;

import com.jidesoft.plaf.basic.BasicDockableFrameTitlePane;

class DefaultDockingManager$29 implements Runnable {
    final DockableFrame destFrame;
    final DockableFrame frame;
    final DefaultDockingManager manager;

    DefaultDockingManager$29(DefaultDockingManager manager, DockableFrame destFrame,
            DockableFrame frame) {
        this.manager = manager;
        this.destFrame = destFrame;
        this.frame = frame;
    }

    @Override
    public void run() {
        if (this.destFrame.isMaximized()) {
            this.manager.internalRestoreFrame(true);
        }
        // The title pane is cast to BasicDockableFrameTitlePane, so a destination UI with any
        // other title pane type throws ClassCastException here.
        DefaultDockingManager.access$3100(this.manager, this.frame, (BasicDockableFrameTitlePane) this.destFrame
                .getUI()
                .getTitlePane());

        DefaultDockingManager.access$2900(this.manager, this.frame);
    }
}
