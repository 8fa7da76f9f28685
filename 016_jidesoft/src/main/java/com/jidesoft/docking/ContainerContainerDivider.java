/*
 * Divider for ContainerContainer split panes that ties mouse resizing to the docking manager: a
 * press starts a frame resize through beginResizingFrame and a release ends it through
 * endResizingFrame. The frame handed over comes from findAdjacentFrame, which looks at the panes
 * on either side of this divider. c() installs ResizeMouseHandler, and canResize decides from the
 * docking manager's isResizable whether an event is handled. Which checks run depends on whether
 * DefaultDockableHolder.b() returns null.
 */
package com.jidesoft.docking;

import com.jidesoft.filter.AbstractFilter;
import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSplitPaneDivider;
import com.jidesoft.utils.SystemInfo;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * Divider used inside a {@link ContainerContainer}. It uses the docking manager's beginResizingFrame and
 * endResizingFrame to do the actual resize.
 */
public class ContainerContainerDivider extends JideSplitPaneDivider {

    public ContainerContainerDivider(JideSplitPane splitPane) {
        super(splitPane);
        // Replaces whatever cursor the superclass constructor set with the default one when b() is
        // non-null or resizing is not allowed.
        if (DefaultDockableHolder.b() != null || !canResize()) {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * Overrides c() so that mouse events on this divider reach ResizeMouseHandler.
     */
    @Override
    protected MouseHandler c() {
        return new ResizeMouseHandler();
    }

    /**
     * Returns true when b() and c are both null, or when b() is null and the container has no
     * docking manager; in every other case the result is the manager's isResizable().
     */
    private boolean canResize() {
        AbstractFilter[] filters = DefaultDockableHolder.b();
        if (filters == null && c == null) {
            return true;
        }
        DockingManager manager = ((ContainerContainer) c).getDockingManager();
        if (filters == null) {
            if (manager == null) {
                return true;
            }
            manager = getContainerDockingManager();
        }
        return manager.isResizable();
    }

    private DockingManager getContainerDockingManager() {
        return ((ContainerContainer) c).getDockingManager();
    }

    /**
     * With b() null, the pane before the divider (index) is taken if it is a DockableFrame whose
     * autohide is showing, otherwise the pane after it (index + 1) under the same test. For
     * example, divider 0 checks pane 0, then pane 1. With b() non-null, only pane index is
     * checked, and only for being a DockableFrame. Returns null when no pane qualifies.
     */
    private DockableFrame findAdjacentFrame() {
        int index = c.indexOfDivider(this);
        AbstractFilter[] filters = DefaultDockableHolder.b();
        Component component = c.getPaneAt(index);
        boolean isFrame = component instanceof DockableFrame;
        if (filters == null) {
            if (isFrame && ((DockableFrame) component).isAutohideShowing()) {
                return (DockableFrame) component;
            }
            // otherwise try the pane after the divider
            component = c.getPaneAt(index + 1);
            isFrame = component instanceof DockableFrame;
            if (isFrame) {
                isFrame = ((DockableFrame) component).isAutohideShowing();
            }
        }
        if (!isFrame) {
            return null;
        }
        return (DockableFrame) component;
    }

    /**
     * For press, release and drag with b() null, an event is dropped unless canResize() is true,
     * and the superclass handling runs before the docking manager hears about the adjacent frame;
     * with b() non-null the superclass handling is skipped.
     */
    class ResizeMouseHandler extends MouseHandler {
        @Override
        public void mousePressed(MouseEvent e) {
            AbstractFilter[] filters = DefaultDockableHolder.b();
            if (filters == null) {
                if (!canResize()) {
                    return;
                }
                super.mousePressed(e);
            }
            DockableFrame adjacentFrame = findAdjacentFrame();
            // No resize is begun when no pane next to the divider qualifies.
            if (adjacentFrame != null) {
                getContainerDockingManager().beginResizingFrame(adjacentFrame, 0);
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            AbstractFilter[] filters = DefaultDockableHolder.b();
            if (filters == null) {
                if (!canResize()) {
                    return;
                }
                super.mouseReleased(e);
            }
            // Returns before findAdjacentFrame, which reads panes through c, when both are null.
            if (filters == null && c == null) {
                return;
            }
            DockableFrame adjacentFrame = findAdjacentFrame();
            if (adjacentFrame != null) {
                getContainerDockingManager().endResizingFrame(adjacentFrame);
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            AbstractFilter[] filters = DefaultDockableHolder.b();
            if (filters == null) {
                if (!canResize()) {
                    return;
                }
                super.mouseDragged(e);
            }
            DockableFrame adjacentFrame = findAdjacentFrame();
            if (adjacentFrame != null) {
                getContainerDockingManager().endResizingFrame(adjacentFrame);
            }
        }

        /**
         * With b() null, superclass hover handling needs resizing to be allowed and
         * SystemInfo.isJdk6Above() to be true; with b() non-null, canResize() alone decides.
         */
        @Override
        public void mouseMoved(MouseEvent e) {
            AbstractFilter[] filters = DefaultDockableHolder.b();
            boolean enabled = canResize();
            if (filters == null) {
                if (!enabled) {
                    return;
                }
                enabled = SystemInfo.isJdk6Above();
            }
            if (enabled) {
                super.mouseMoved(e);
            }
        }
    }

    /**
     * Same flow as ResizeMouseHandler without the b() branches: each event first needs
     * canResize(), then the superclass handling runs before the docking manager call.
     */
    class ContainerContainerMouseHandler extends MouseHandler {
        @Override
        public void mousePressed(MouseEvent e) {
            if (canResize()) {
                super.mousePressed(e);
                DockableFrame adjacentFrame = findAdjacentFrame();
                if (adjacentFrame != null) {
                    getContainerDockingManager().beginResizingFrame(adjacentFrame, 0);

                }
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (canResize()) {
                super.mouseReleased(e);
                // Stops after the superclass handling when c is null, because findAdjacentFrame
                // reads panes through c.
                if (c == null) {
                    return;
                }
                DockableFrame adjacentFrame = findAdjacentFrame();
                if (adjacentFrame != null) {
                    getContainerDockingManager().endResizingFrame(adjacentFrame);

                }
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            if (canResize()) {
                super.mouseDragged(e);
                DockableFrame adjacentFrame = findAdjacentFrame();
                if (adjacentFrame != null) {
                    getContainerDockingManager().endResizingFrame(adjacentFrame);
                }
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            // Superclass hover handling needs both canResize() and a JDK 6 or later runtime as
            // reported by SystemInfo.
            if (canResize() && SystemInfo.isJdk6Above()) {
                super.mouseMoved(e);
            }
        }
    }
}
