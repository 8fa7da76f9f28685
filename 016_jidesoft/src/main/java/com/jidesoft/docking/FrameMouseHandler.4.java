package com.jidesoft.docking;

import com.jidesoft.swing.JideCursors;
import com.jidesoft.swing.JideSwingUtilities;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputAdapter;

/**
 * Shows resize cursors on the border of a frame that is sliding out of autohide, and resets the
 * cursor when the mouse leaves.
 */
class FrameMouseHandler extends MouseInputAdapter implements SwingConstants {
    private JComponent component;

    private DockableFrame frame;

    private DockingManager dockingManager;

    /**
     * Length in pixels of the corner zone at each end of a border; inside it, the diagonal resize
     * cursor is shown instead of the straight one.
     */
    private int dragThreshold = 16;

    private boolean dragging2;

    private int pressX;

    private int pressY;

    @Override
    public void mouseMoved(MouseEvent e) {
        if (frame == null || component == null) {
            JideSwingUtilities.retargetMouseEvent(e.getID(), e, frame);
            return;
        }
        if (!frame.isAutohideShowing()) {
            return;
        }
        if (!frame.isSlidingAutohide()) {
            return;
        }
        // The target is refreshed before the resizable check, so it stays current even when no
        // cursor is set.
        updateTargetFromEvent(e);
        if (!dockingManager.isResizable()) {
            return;
        }

        // Events from child components clear the cursor, so a resize cursor set on the border does
        // not stay over the content.
        if (e.getSource() != component) {
            component.setCursor(null);
            return;
        }

        if (!(component.getTopLevelAncestor() instanceof FloatingContainer)
                && component instanceof DockableFrame && ((DockableFrame) component).isDocked()) {
            return;
        }
        if (component instanceof FrameContainer && !(component.getTopLevelAncestor() instanceof FloatingContainer)) {
            return;
        }
        // inside a floating container that holds more than one frame, only a floated frame is resized here
        if (component.getTopLevelAncestor() instanceof FloatingContainer
                && !(component instanceof DockableFrame && ((DockableFrame) component).isFloated())
                && DockingUtils.countFramesOfManager(dockingManager,
                        ((FloatingContainer) component.getTopLevelAncestor()).getContentPane()) > 1) {
            return;
        }

        // The mouse counts as on a border only within that side's inset.
        Insets insets = component.getInsets();
        int x = e.getX();
        int y = e.getY();

        // a frame container is only resized from its right and bottom borders
        if (component instanceof FrameContainer) {
            // With width 300, right inset 5, height 200 and bottom inset 5, the right border
            // starts at x 295 and the SE corner at y 180.
            if (x >= component.getWidth() - insets.right) {
                // A zero bottom inset means there is no bottom border, so no corner cursor is
                // shown.
                if (insets.bottom > 0 && y > component.getHeight() - dragThreshold - insets.bottom) {
                    component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                    return;
                }
                component.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                return;
            }
            if (y >= component.getHeight() - insets.bottom) {
                if (insets.right > 0 && x > component.getWidth() - dragThreshold - insets.right) {
                    component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                    return;
                }
                component.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                return;
            }
            component.setCursor(null);
            return;
        }

        // left border
        if (x <= insets.left) {
            if (insets.top > 0 && y < dragThreshold + insets.top) {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                return;
            }
            if (insets.bottom > 0 && y > component.getHeight() - dragThreshold - insets.bottom) {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                return;
            }
            // While autohide is showing, the middle of an edge uses a JideCursors cursor instead
            // of the AWT one.
            if (frame != null && frame.isAutohideShowing()) {
                component.setCursor(JideCursors.getPredefinedCursor(20));
                return;
            }
            component.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
            return;
        }

        // right border
        if (x >= component.getWidth() - insets.right) {
            if (insets.top > 0 && y < dragThreshold + insets.top) {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                return;
            }
            if (insets.bottom > 0 && y > component.getHeight() - dragThreshold - insets.bottom) {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                return;
            }
            if (frame != null && frame.isAutohideShowing()) {
                component.setCursor(JideCursors.getPredefinedCursor(20));
                return;
            }
            component.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            return;
        }

        // top border
        if (y <= insets.top) {
            if (insets.left > 0 && x < dragThreshold + insets.left) {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                return;
            }
            if (insets.right > 0 && x > component.getWidth() - dragThreshold - insets.right) {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                return;
            }
            if (frame != null && frame.isAutohideShowing()) {
                component.setCursor(JideCursors.getPredefinedCursor(21));
                return;
            }
            component.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
            return;
        }

        // bottom border
        if (y >= component.getHeight() - insets.bottom) {
            if (insets.left > 0 && x < dragThreshold + insets.left) {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                return;
            }
            if (insets.right > 0 && x > component.getWidth() - dragThreshold - insets.right) {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                return;
            }
            if (frame != null && frame.isAutohideShowing()) {
                component.setCursor(JideCursors.getPredefinedCursor(21));
                return;
            }
            component.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
            return;
        }

        // A null cursor makes the interior inherit the parent's cursor.
        component.setCursor(null);
    }

    @Override
    public void mouseEntered(MouseEvent e) { }

    @Override
    public void mouseExited(MouseEvent e) {
        if (frame != null) {
            updateTargetFromEvent(e);
            // The default cursor is set on exit so a resize cursor does not stay on the frame.
            frame.setCursor(Cursor.getDefaultCursor());
        }
    }
}
