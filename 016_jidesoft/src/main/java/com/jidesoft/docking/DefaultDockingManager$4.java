/*
 * Listener on the manager's main window. Moves and resizes record the window's bounds into the
 * manager's _unmaximizedBounds, then cancel any drag in progress. Hiding the window also cancels a
 * drag, and showing it passes true to access$600. A Frame's bounds are recorded only when its
 * state is not 6, so the stored rectangle keeps the last bounds seen while the frame was not in
 * that state.
 */
package com.jidesoft.docking;

import com.jidesoft.utils.PortingUtils;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class DefaultDockingManager$4 extends ComponentAdapter {
    final DefaultDockingManager manager;

    DefaultDockingManager$4(DefaultDockingManager manager) {
        this.manager = manager;
    }

    @Override
    public void componentMoved(ComponentEvent event) {
        // Geometry is recorded before the drag is cancelled, for both moves and resizes.
        getWindowGeometry(event);
        clearUp();
    }

    @Override
    public void componentHidden(ComponentEvent event) {
        clearUp();
    }

    @Override
    public void componentShown(ComponentEvent event) {
        DefaultDockingManager.access$600(this.manager, true);
    }

    @Override
    public void componentResized(ComponentEvent event) {
        getWindowGeometry(event);
        clearUp();
    }

    /**
     * Cancels only while a drag is active, so moving, resizing or hiding with no drag under way
     * changes nothing here.
     */
    private void clearUp() {
        if (this.manager.isDragging()) {
            this.manager.cancelDragging();
        }
    }

    /**
     * The existing _unmaximizedBounds object is mutated field by field, so any code holding that
     * rectangle sees the new values. A source that is not a Window records nothing.
     */
    private void getWindowGeometry(ComponentEvent event) {
        Frame frame;
        if ((event.getComponent() instanceof Frame)) {
            frame = (Frame) event.getComponent();
            // 6 = MAXIMIZED_BOTH: keep the last non-maximized bounds
            if (PortingUtils.getFrameState(frame) != 6) {
                this.manager._unmaximizedBounds.x = frame.getX();
                this.manager._unmaximizedBounds.y = frame.getY();

                this.manager._unmaximizedBounds.width = frame.getWidth();
                this.manager._unmaximizedBounds.height = frame.getHeight();
            }
        } else if ((event.getComponent() instanceof Window)) {
            // A Window that is not a Frame has no frame state to check, so its bounds are recorded
            // on every move and resize.
            Window window = (Window) event.getComponent();
            this.manager._unmaximizedBounds.x = window.getX();
            this.manager._unmaximizedBounds.y = window.getY();

            this.manager._unmaximizedBounds.width = window.getWidth();
            this.manager._unmaximizedBounds.height = window.getHeight();
        }
    }
}
