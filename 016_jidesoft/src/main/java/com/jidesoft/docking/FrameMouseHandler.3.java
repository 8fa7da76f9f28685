package com.jidesoft.docking;

import com.jidesoft.swing.Gripper;
import com.jidesoft.swing.HeavyweightWrapper;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.utils.PortingUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Mouse handler that lets a docking component be dragged by its title bar, reordered by its tab
 * header, or resized from an edge or corner.
 */
class FrameMouseHandler extends MouseInputAdapter implements SwingConstants {

    /**
     * Press location in root pane coordinates, because the drag delta subtracts the current point
     * after converting it to that space.
     */
    private int pressX;
    private int pressY;
    private int dragOffsetX;
    /**
     * Bounds captured before the resize starts; every resize case measures from these, not from
     * the live bounds, so the result never builds up across drag events.
     */
    private static Rectangle componentBounds;
    private int resizeEdge;
    private boolean tabDragBlocked = false;
    private boolean dragging;
    private int cornerSize = 16;
    private DockableFrame frame;
    private FrameContainer frameContainer;
    private JComponent component;
    private Object dragData;
    private DockingManager dockingManager;
    private Rectangle[] frameBounds;

    @Override
    public void mouseDragged(MouseEvent e) {
        // Middle-button drags are ignored entirely.
        if (SwingUtilities.isMiddleMouseButton(e)) {
            return;
        }

        updateTargetFromEvent(e);
        if (isTabEnabled()) {
            return;
        }

        // Without a docking manager, the event is passed on to the frame instead of being handled
        // here.
        if (dockingManager == null) {
            JideSwingUtilities.retargetMouseEvent(e.getID(), e, frame);
            return;
        }

        // Only the first source that starts a drag is followed; while dragData holds another
        // source, events from this one are dropped.
        if (dragData == null || e.getSource() == dragData) {
            dragData = e.getSource();
            setDragging(true);
        }
        else {
            return;
        }

        if ((frame == null || frame.isDockable()) && !(e.getSource() instanceof Gripper)
                && !(e.getSource() instanceof DockableFrame)
                && ((Component) e.getSource()).contains(e.getPoint())) {
            // reorder tabs by dragging inside the tab header
            if (frameContainer != null && isPointInHeader(e) && frameContainer.getTabCount() > 1) {
                // With tab reordering turned off, the drag is marked as blocked and goes no
                // further.
                if (!dockingManager.isTabReorderAllowed()) {
                    tabDragBlocked = true;
                    return;
                }
                // Frame dragging is paused so moving a tab does not also start moving the frame.
                dockingManager.pauseDragFrame();
                int index = -1;
                // With no tab bounds there is nothing to hit-test, but the method still returns,
                // so a header drag never falls through to moving or resizing.
                if (frameBounds != null) {
                    for (int i = 0; i < frameBounds.length; i++) {
                        if (frameBounds[i].contains(e.getPoint())) {
                            index = i;
                            break;
                        }
                    }
                    // The index is checked against the live tab count in case frameBounds holds
                    // more entries; dropping on the already selected tab does nothing.
                    if (index >= 0 && index < frameContainer.getTabCount() && index != frameContainer.getSelectedIndex()) {
                        DockableFrame selectedFrame = frameContainer.getSelectedFrame();
                        if (selectedFrame != null
                                && dockingManager.isDropAllowed(selectedFrame,
                                frameContainer.getComponentAt(index),
                                selectedFrame.getContext()
                                        .getCurrentDockSide())) {
                            // The undo entry is recorded before the move so the move can be
                            // undone.
                            dockingManager.addUndo(
                                    dockingManager.getResourceString(
                                            decodeString(18465, -13071)));
                            frameContainer.moveSelectedTabTo(index);
                            selectedFrame.fireDockableFrameEvent(4014);
                        }
                    }
                }
                return;
            }
            // A header drag on a docked frame only pauses frame dragging.
            if (frame != null && frame.isDocked() && isPointInHeader(e)) {
                dockingManager.pauseDragFrame();
                return;
            }
        }

        // Without bounds from the press there is no base to resize from.
        if (componentBounds == null) {
            return;
        }
        Component source = (Component) e.getSource();
        Point point = SwingUtilities.convertPoint(
                source,
                e.getX(), e.getY(),
                (Component) ((Dockable) component).getDockingManager()
                        .getRootPaneContainer());
        // Positive deltas mean the pointer moved left or up from the press point.
        int dragX = pressX - point.x;
        int dragY = pressY - point.y;
        // Title-bar drags always move the frame and never resize it, even when the move itself is
        // not allowed.
        if (frame != null && isOnTitleBar(e)) {
            if (frame.isDockable() || !frame.isDocked()) {
                if (!frame.isMaximized() && !frame.isAutohide() && !frame.isAutohideShowing()
                        && SwingUtilities.isLeftMouseButton(e)) {
                    dockingManager.dragFrame(frame, point.x, point.y, PortingUtils.getMouseModifiers(e));
                }
            }
            return;
        }
        // Inside a container the selected frame is moved; a container is never resized here.
        if (frameContainer != null) {
            DockableFrame df = (DockableFrame) frameContainer.getSelectedComponent();
            if (df != null && (df.isDockable() || !df.isDocked())
                    && !df.isMaximized() && !df.isAutohide() && !df.isAutohideShowing()
                    && SwingUtilities.isLeftMouseButton(e)) {
                dockingManager.dragFrame(df, point.x, point.y, PortingUtils.getMouseModifiers(e));
            }
            return;
        }
        if (!dockingManager.isResizable()) {
            return;
        }
        // A frame is resized here only while it is sliding in autohide.
        if (frame != null && !frame.isSlidingAutohide()) {
            return;
        }

        Dimension minSize = component.getMinimumSize();
        Dimension maxSize = component.getMaximumSize();
        // When wrapped in a HeavyweightWrapper, the wrapper's position is the one on screen.
        int newX = component.getParent() instanceof HeavyweightWrapper ? component.getParent()
                .getX() : component.getX();
        int newY = component.getParent() instanceof HeavyweightWrapper ? component.getParent()
                .getY() : component
                .getY();
        // Only width and height are used as right and bottom limits; containers and parentless
        // components get no practical limit.
        Rectangle screenBounds = component instanceof FrameContainer || component.getParent() == null
                ? new Rectangle(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE)
                : (component.getParent() instanceof HeavyweightWrapper ? component.getParent().getParent()
                        .getBounds()
                : component
                        .getParent().getBounds());
        int newWidth;
        int newHeight;
        // Each edge first clamps the delta to the minimum and maximum size, then to the parent
        // edge, so the parent limit wins.
        switch (resizeEdge) {
            // With height 200, min 50 and dragY -180, dragY becomes -150 and the height becomes
            // 50. At y 30, dragging up by 100 gives dragY 30 and newY 0.
            case NORTH:
                if (componentBounds.height + dragY < minSize.height) {
                    dragY = -(componentBounds.height - minSize.height);
                } else if (componentBounds.height + dragY > maxSize.height) {
                    dragY = maxSize.height - componentBounds.height;
                }
                if (componentBounds.y - dragY < 0) {
                    dragY = componentBounds.y;
                }
                newX = componentBounds.x;
                newY = componentBounds.y - dragY;
                newWidth = componentBounds.width;
                newHeight = componentBounds.height + dragY;
                break;
            case NORTH_EAST:
                if (componentBounds.height + dragY < minSize.height) {
                    dragY = -(componentBounds.height - minSize.height);
                } else if (componentBounds.height + dragY > maxSize.height) {
                    dragY = maxSize.height - componentBounds.height;
                }
                if (componentBounds.y - dragY < 0) {
                    dragY = componentBounds.y;
                }
                if (componentBounds.width - dragX < minSize.width) {
                    dragX = componentBounds.width - minSize.width;
                } else if (componentBounds.width - dragX > maxSize.width) {
                    dragX = -(maxSize.width - componentBounds.width);
                }
                if (componentBounds.x + componentBounds.width - dragX > screenBounds.width) {
                    dragX = componentBounds.x + componentBounds.width - screenBounds.width;
                }
                newX = componentBounds.x;
                newY = componentBounds.y - dragY;
                newWidth = componentBounds.width - dragX;
                newHeight = componentBounds.height + dragY;
                break;
            // East, south-east and south change only the size; newX and newY keep the current
            // location.
            case EAST:
                // dragX is negative when moving right; with x 100, width 300, parent width 350 and
                // dragX -200, dragX becomes 50, so the width is 250 and the right edge stays at
                // 350.
                if (componentBounds.width - dragX < minSize.width) {
                    dragX = componentBounds.width - minSize.width;
                } else if (componentBounds.width - dragX > maxSize.width) {
                    dragX = -(maxSize.width - componentBounds.width);
                }
                if (componentBounds.x + componentBounds.width - dragX > screenBounds.width) {
                    dragX = componentBounds.x + componentBounds.width - screenBounds.width;
                }
                newWidth = componentBounds.width - dragX;
                newHeight = componentBounds.height;
                break;
            case SOUTH_EAST:
                if (componentBounds.width - dragX < minSize.width) {
                    dragX = componentBounds.width - minSize.width;
                } else if (componentBounds.width - dragX > maxSize.width) {
                    dragX = -(maxSize.width - componentBounds.width);
                }
                if (componentBounds.x + componentBounds.width - dragX > screenBounds.width) {
                    dragX = componentBounds.x + componentBounds.width - screenBounds.width;
                }
                if (componentBounds.height - dragY < minSize.height) {
                    dragY = componentBounds.height - minSize.height;
                } else if (componentBounds.height - dragY > maxSize.height) {
                    dragY = -(maxSize.height - componentBounds.height);
                }
                if (componentBounds.y + componentBounds.height - dragY > screenBounds.height) {
                    dragY = componentBounds.y + componentBounds.height - screenBounds.height;
                }
                newWidth = componentBounds.width - dragX;
                newHeight = componentBounds.height - dragY;
                break;
            case SOUTH:
                if (componentBounds.height - dragY < minSize.height) {
                    dragY = componentBounds.height - minSize.height;
                } else if (componentBounds.height - dragY > maxSize.height) {
                    dragY = -(maxSize.height - componentBounds.height);
                }
                if (componentBounds.y + componentBounds.height - dragY > screenBounds.height) {
                    dragY = componentBounds.y + componentBounds.height - screenBounds.height;
                }
                newWidth = componentBounds.width;
                newHeight = componentBounds.height - dragY;
                break;
            case SOUTH_WEST:
                if (componentBounds.height - dragY < minSize.height) {
                    dragY = componentBounds.height - minSize.height;
                } else if (componentBounds.height - dragY > maxSize.height) {
                    dragY = -(maxSize.height - componentBounds.height);
                }
                if (componentBounds.y + componentBounds.height - dragY > screenBounds.height) {
                    dragY = componentBounds.y + componentBounds.height - screenBounds.height;
                }
                if (componentBounds.width + dragX < minSize.width) {
                    dragX = -(componentBounds.width - minSize.width);
                } else if (componentBounds.width + dragX > maxSize.width) {
                    dragX = maxSize.width - componentBounds.width;
                }
                if (componentBounds.x - dragX < 0) {
                    dragX = componentBounds.x;
                }
                newX = componentBounds.x - dragX;
                newY = componentBounds.y;
                newWidth = componentBounds.width + dragX;
                newHeight = componentBounds.height - dragY;
                break;
            case WEST:
                if (componentBounds.width + dragX < minSize.width) {
                    dragX = -(componentBounds.width - minSize.width);
                } else if (componentBounds.width + dragX > maxSize.width) {
                    dragX = maxSize.width - componentBounds.width;
                }
                if (componentBounds.x - dragX < 0) {
                    dragX = componentBounds.x;
                }
                newX = componentBounds.x - dragX;
                newY = componentBounds.y;
                newWidth = componentBounds.width + dragX;
                newHeight = componentBounds.height;
                break;
            case NORTH_WEST:
                if (componentBounds.width + dragX < minSize.width) {
                    dragX = -(componentBounds.width - minSize.width);
                } else if (componentBounds.width + dragX > maxSize.width) {
                    dragX = maxSize.width - componentBounds.width;
                }
                if (componentBounds.x - dragX < 0) {
                    dragX = componentBounds.x;
                }
                if (componentBounds.height + dragY < minSize.height) {
                    dragY = -(componentBounds.height - minSize.height);
                } else if (componentBounds.height + dragY > maxSize.height) {
                    dragY = maxSize.height - componentBounds.height;
                }
                if (componentBounds.y - dragY < 0) {
                    dragY = componentBounds.y;
                }
                newX = componentBounds.x - dragX;
                newY = componentBounds.y - dragY;
                newWidth = componentBounds.width + dragX;
                newHeight = componentBounds.height + dragY;
                break;
            // An edge value that is not a direction means no resize.
            default:
                return;
        }
        // Only the top-left corner and the size are kept inside the docked frame container,
        // measured in the parent's coordinates; the right and bottom edges are not checked.
        if (frame != null && frame.isAutohideShowing()) {  // constrain the bounds in autohide show state
            Rectangle bounds = dockingManager.getDockedFrameContainer().getBounds();
            bounds = SwingUtilities.convertRectangle(
                    dockingManager.getDockedFrameContainer().getParent(),
                    bounds, component.getParent());
            if (newY < bounds.y) {
                newY = bounds.y;
            }
            if (newX < bounds.x) {
                newX = bounds.x;
            }
            if (newWidth > bounds.width) {
                newWidth = bounds.width;
            }
            if (newHeight > bounds.height) {
                newHeight = bounds.height;
            }
        }
        dockingManager.resizingFrame(component, newX, newY, newWidth, newHeight);
    }

}
