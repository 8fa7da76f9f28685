/*
 * Handles mouse input on a dockable frame, or on a tabbed container of frames, to reorder tabs,
 * hand frame drags to the docking manager, resize a sliding autohide frame from its borders, show
 * resize cursors, and run double-click actions. Most handlers first call updateTargetFromEvent,
 * which sets which frame and docking manager the event concerns, because the pointer may be over
 * any tab of a container. mouseDragged then takes the first matching path: tab reordering,
 * title-bar or container drags, or clamped border resizing measured from pressX/pressY and the
 * shared componentBounds. mouseMoved only picks a cursor, and mouseClicked focuses the frame and
 * maps a left double click to the manager's chosen action.
 */
package com.jidesoft.docking;

import com.jidesoft.plaf.JideTabbedPaneUI;
import com.jidesoft.swing.Gripper;
import com.jidesoft.swing.HeavyweightWrapper;
import com.jidesoft.swing.JideCursors;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.utils.PortingUtils;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

class FrameMouseHandler extends MouseInputAdapter implements SwingConstants {
    /**
     * Reference point in root pane container coordinates that resize deltas are measured from:
     * dragX is pressX minus the current x, so moving the pointer right makes dragX negative.
     */
    private int pressX;
    private int pressY;
    private int dragOffsetX;
    private int dragOffsetY;
    /**
     * Bounds of the component when a resize starts, used as the base for every clamped result in
     * mouseDragged. Being static, it is shared by all handler instances, and mouseDragged stops
     * before any resizing while it is null.
     */
    private static Rectangle componentBounds;
    private int dragMode;
    private boolean dragging = false;
    private boolean dragging2;
    /**
     * Length in pixels of the corner zone along each border that mouseMoved treats as a diagonal
     * resize, counted from the inner edge of the inset.
     */
    private int dragThreshold = 16;
    /**
     * Each constructor sets either this or frameContainer and points component at it;
     * updateTargetFromEvent later reassigns this to the frame under the pointer.
     */
    private DockableFrame frame;
    private FrameContainer frameContainer;
    private boolean containerChanged;
    private JComponent component;
    /**
     * Source of the first drag event; while set, drag events from any other source are ignored so
     * one gesture stays tied to one component.
     */
    private Object dragData;
    private DockingManager dockingManager;
    /**
     * Tab rectangles searched in order for the one containing the drag point; the first match is
     * taken as the target tab index.
     */
    private Rectangle[] frameBounds;
    private boolean dragging3 = false;
    /**
     * Both tables hold 11 entries; the static block fills the first one, and the second starts
     * with every slot null.
     */
    private static final String[] encodedStrings;
    private static final String[] decodedStrings;
    private int startX;
    private int startY;
    private boolean mousePressed;

    static {
        // Builds the string table by cutting packed text into chunks, where each chunk's length is
        // the character stored just before it, and XOR-ing every character with the table seed and
        // a key that cycles through seven values. Once the first packed text is used up, the loop
        // restarts once on a second text with its own seed and first chunk length, then stops.
        String[] strings = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '9';
        int offset = -1;
        int seed = 48;
        boolean lastTable = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            // each chunk is XOR-ed with the table seed and a 7-value rolling key
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 97;
                        break;
                    case 1:
                        key = 15;
                        break;
                    case 2:
                        key = 79;
                        break;
                    case 3:
                        key = 84;
                        break;
                    case 4:
                        key = 54;
                        break;
                    case 5:
                        key = 35;
                        break;
                    default:
                        key = 6;
                        break;
                }
                // The mask is seed XOR key; the seed is fixed per table and the key repeats every
                // seven characters, so the same character gets different masks at different
                // positions.
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // Skips past the chunk just decoded so that offset points at the length character of
            // the next chunk.
            offset += chunkLength;
            if (offset < packedLength) {
                // the next chunk's length is stored right before it
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (lastTable) {
                break;
            }
            // switch to the second packed table
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0018';
            offset = -1;
            seed = 79;
            lastTable = true;
        }
        encodedStrings = strings;
        decodedStrings = new String[11];
    }

    /**
     * Handler for a single frame; component is the frame itself, so dragging resizes or moves that
     * frame.
     */
    public FrameMouseHandler(DockableFrame frame) {
        this.frame = frame;
        component = this.frame;
    }

    /**
     * Handler for a tabbed container; the frame it acts on is chosen per event from the tab under
     * the pointer or the selected tab.
     */
    public FrameMouseHandler(FrameContainer frameContainer) {
        this.frameContainer = frameContainer;
        component = this.frameContainer;
    }

    /**
     * Sets dockingManager, and for containers also frame, from the event. With no container, or an
     * empty one, the component must itself be Dockable. Otherwise the event point is converted
     * into container coordinates, and the tab under it becomes the target; if the pointer is off
     * every tab, the selected frame is used and the manager comes from the frame at index 0.
     */
    private void updateTargetFromEvent(MouseEvent mouseEvent) {
        if (frameContainer == null || frameContainer.getTabCount() <= 0) {
            // no frame container with tabs, in this case the component itself must be Dockable
            if (!(component instanceof Dockable)) {
                // Reached when a frame handler's component is not Dockable, because no docking
                // manager can then be found.
                throw filterException(new IllegalStateException(decodeString(18473, 13736)));
            }
            dockingManager = ((Dockable) component).getDockingManager();
        } else {
            // there is a frame container. See if the mouse cursor is pointed at a tab. It's the target.
            Component orgSourceAfterDrag = (Component) mouseEvent.getSource();
            // The event may come from a child of the container, such as the tab panel, so its
            // point is converted before the tab hit test.
            Point frameContainerPoint = SwingUtilities.convertPoint(orgSourceAfterDrag, mouseEvent.getPoint(), frameContainer);
            int tempTabIndex = frameContainer.getTabAtLocation(frameContainerPoint.x, frameContainerPoint.y);
            if (tempTabIndex != -1) {
                frame = (DockableFrame) frameContainer.getComponentAt(tempTabIndex);
                dockingManager = frame.getDockingManager();
            } else {
                // not pointed at a tab
                dockingManager = frameContainer.getFrame(0).getDockingManager(); // all frames share the same
                // docking manager, so any one of them will do
                frame = frameContainer.getSelectedFrame();
            }
        }
    }

    // True only when the frame sits in a FrameContainer at a valid tab index whose tab is disabled.
    private boolean isTabDisabled() {
        if (frame == null) {
            return false;
        }
        if (!(component instanceof FrameContainer)) {
            return false;
        }
        int index = ((FrameContainer) component).indexOfComponent(frame);
        // Guards against a frame that is not a tab of this container or an index past the tab
        // count, either of which would make isEnabledAt fail.
        if (index < 0 || index >= ((FrameContainer) component).getTabCount())
            return false;
        if (((FrameContainer) component).isEnabledAt(index))
            return false;
        return true;
    }

    /**
     * For container events, tests the point against the tab panel of the container's tabbed UI.
     * For frame events, the source must belong to the frame, and the point is tested against the
     * frame UI's title pane after converting it into that pane's coordinates.
     */
    private boolean isPointInHeader(MouseEvent me) {
        if (me.getSource() == frameContainer) {
            Point p = me.getPoint();
            Component tabPanel = ((JideTabbedPaneUI) frameContainer.getUI()).getTabPanel();
            return tabPanel.contains(SwingUtilities.convertPoint((Component) me.getSource(), p, tabPanel));
        }
        if (!frame.isFrameComponent(me.getSource())) {
            return false;
        }
        Point p = me.getPoint();
        Component titlePane = frame.getUI().getTitlePane();
        return titlePane.contains(SwingUtilities.convertPoint((Component) me.getSource(), p, titlePane));
    }

    /**
     * Changes the flag only when the value differs, so repeated drag events with true do nothing
     * new.
     */
    private void setDragging(boolean b) {
        if (dragging == b)
            return;

        dragging = b;
    }


    /**
     * One of the SwingConstants compass values naming the border being dragged; any other value
     * reaches the default branch in mouseDragged, which returns without resizing.
     */
    private int resizeEdge;
    private boolean tabDragBlocked = false;
    /**
     * Fixed at 16 pixels, the same value as dragThreshold.
     */
    private int cornerSize = 16;

    @Override
    public void mouseDragged(MouseEvent e) {
        // Middle-button drags are ignored entirely, before the target is even resolved.
        if (SwingUtilities.isMiddleMouseButton(e)) {
            return;
        }

        updateTargetFromEvent(e);
        if (isTabEnabled()) {
            return;
        }

        // Without a docking manager, the event is passed on to the frame rather than handled here.
        if (dockingManager == null) {
            JideSwingUtilities.retargetMouseEvent(e.getID(), e, frame);
            return;
        }

        if (dragData == null || e.getSource() == dragData) {
            dragData = e.getSource();
            setDragging(true);
        }
        else {
            return;
        }

        // This branch covers drags that stay inside the source component and come neither from a
        // Gripper nor from the frame itself, when the frame can dock or no frame is known.
        if ((frame == null || frame.isDockable()) && !(e.getSource() instanceof Gripper)
                && !(e.getSource() instanceof DockableFrame)
                && ((Component) e.getSource()).contains(e.getPoint())) {
            // reorder tabs by dragging inside the tab header
            if (frameContainer != null && isPointInHeader(e) && frameContainer.getTabCount() > 1) {
                // When the manager forbids reordering, the drag is marked blocked and ends here
                // without falling through to a frame drag.
                if (!dockingManager.isTabReorderAllowed()) {
                    tabDragBlocked = true;
                    return;
                }
                // Pauses any frame drag in progress so a drag inside the header reorders tabs
                // instead of undocking.
                dockingManager.pauseDragFrame();
                int index = -1;
                if (frameBounds != null) {
                    for (int i = 0; i < frameBounds.length; i++) {
                        // Finds the first tab rectangle under the pointer; for example, if the
                        // pointer is over tab 2 while tab 0 is selected, index becomes 2 and the
                        // move is tried.
                        if (frameBounds[i].contains(e.getPoint())) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0 && index < frameContainer.getTabCount() && index != frameContainer.getSelectedIndex()) {
                        DockableFrame selectedFrame = frameContainer.getSelectedFrame();
                        // The move happens only when the manager allows dropping the selected
                        // frame onto the frame at the target tab on its current dock side.
                        if (selectedFrame != null
                                && dockingManager.isDropAllowed(selectedFrame,
                                frameContainer.getComponentAt(index),
                                selectedFrame.getContext()
                                        .getCurrentDockSide())) {
                            // The undo entry is added before moving so it reflects the order
                            // before the change.
                            dockingManager.addUndo(
                                    dockingManager.getResourceString(
                                            decodeString(18465, -13071)));
                            frameContainer.moveSelectedTabTo(index);
                            // Fires frame event 4014 on the frame that was moved.
                            selectedFrame.fireDockableFrameEvent(4014);
                        }
                    }
                }
                return;
            }
            // A drag on a docked frame's own header pauses the frame drag and stops here.
            if (frame != null && frame.isDocked() && isPointInHeader(e)) {
                dockingManager.pauseDragFrame();
                return;
            }
        }

        // No saved start bounds means no drag or resize base, so nothing more is done.
        if (componentBounds == null) {
            return;
        }
        Component source = (Component) e.getSource();
        // Converts into the docking manager's root pane container coordinates, the space pressX
        // and pressY are in; this casts component to Dockable.
        Point point = SwingUtilities.convertPoint(
                source,
                e.getX(), e.getY(),
                (Component) ((Dockable) component).getDockingManager()
                        .getRootPaneContainer());
        // For example, pressX 300 with the pointer now at 250 gives dragX 50, meaning the pointer
        // moved 50 pixels left.
        int dragX = pressX - point.x;
        int dragY = pressY - point.y;
        // Title-bar drags hand the pointer position to the docking manager as a frame drag, but
        // only with the left button on a frame that is not maximized, autohidden or showing
        // autohide.
        if (frame != null && isOnTitleBar(e)) {
            if (frame.isDockable() || !frame.isDocked()) {
                if (!frame.isMaximized() && !frame.isAutohide() && !frame.isAutohideShowing()
                        && SwingUtilities.isLeftMouseButton(e)) {
                    dockingManager.dragFrame(frame, point.x, point.y, PortingUtils.getMouseModifiers(e));
                }
            }
            return;
        }
        // For containers, any drag reaching this point drags the selected frame under the same
        // conditions as a title-bar drag, then returns, so containers never reach the resize code.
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
        // Only a sliding autohide frame, or a handler with no frame, goes on to border resizing.
        if (frame != null && !frame.isSlidingAutohide()) {
            return;
        }

        Dimension minSize = component.getMinimumSize();
        Dimension maxSize = component.getMaximumSize();
        // When the component sits in a HeavyweightWrapper, the wrapper's position is used as the
        // starting location.
        int newX = component.getParent() instanceof HeavyweightWrapper ? component.getParent()
                .getX() : component.getX();
        int newY = component.getParent() instanceof HeavyweightWrapper ? component.getParent()
                .getY() : component
                .getY();
        // Limits for the right and bottom edges: unlimited for a container or a parentless
        // component, otherwise the bounds of the parent, skipping past a HeavyweightWrapper.
        Rectangle screenBounds = component instanceof FrameContainer || component.getParent() == null
                ? new Rectangle(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE)
                : (component.getParent() instanceof HeavyweightWrapper ? component.getParent().getParent()
                        .getBounds()
                : component
                        .getParent().getBounds());
        int newWidth;
        int newHeight;
        // Each case first clamps the drag to the minimum and maximum size, then keeps the moving
        // edge within range. For example, for NORTH with y 100 and height 200, a pointer 50 pixels
        // higher gives dragY 50, so newY is 50 and newHeight is 250. Moving down 180 with a
        // minimum height of 50 gives dragY -180, which is clamped to -150, so newY is 250 and
        // newHeight is 50.
        switch (resizeEdge) {
            case NORTH:
                if (componentBounds.height + dragY < minSize.height) {
                    dragY = -(componentBounds.height - minSize.height);
                } else if (componentBounds.height + dragY > maxSize.height) {
                    dragY = maxSize.height - componentBounds.height;
                }
                // Keeps the top edge from going above 0 by moving it only as far as y allows.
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
                // Stops the right edge at the screen width. For example, with x 10, width 200,
                // dragX -50 and screen width 240, the edge would reach 260, so dragX becomes -30
                // and the width 230.
                if (componentBounds.x + componentBounds.width - dragX > screenBounds.width) {
                    dragX = componentBounds.x + componentBounds.width - screenBounds.width;
                }
                newX = componentBounds.x;
                newY = componentBounds.y - dragY;
                newWidth = componentBounds.width - dragX;
                newHeight = componentBounds.height + dragY;
                break;
            case EAST:
                if (componentBounds.width - dragX < minSize.width) {
                    dragX = componentBounds.width - minSize.width;
                } else if (componentBounds.width - dragX > maxSize.width) {
                    dragX = -(maxSize.width - componentBounds.width);
                }
                if (componentBounds.x + componentBounds.width - dragX > screenBounds.width) {
                    dragX = componentBounds.x + componentBounds.width - screenBounds.width;
                }
                // East and south cases keep newX and newY at the current location read earlier,
                // because only the far edges move.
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
                // Stops the bottom edge at the screen height, in the same way the right edge is
                // stopped.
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
                // Keeps the left edge from passing 0, so the width grows by at most x.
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
            default:
                return;
        }
        // While a frame slides out from autohide, its bounds are kept inside the docked frame
        // container's area, converted into the coordinates of the component's parent.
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
        // All resize paths end here, passing the final bounds to the docking manager.
        dockingManager.resizingFrame(component, newX, newY, newWidth, newHeight);
    }


    /**
     * Chooses a resize cursor from the border or corner under the pointer, and only for a sliding
     * autohide frame showing on a manager that allows resizing.
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        // With no frame or component, the move is passed on to the frame instead.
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
        updateTargetFromEvent(e);
        if (!dockingManager.isResizable()) {
            return;
        }

        // Moves over child components reset the cursor, since the borders belong to the component
        // itself.
        if (e.getSource() != component) {
            component.setCursor(null);
            return;
        }

        // A docked frame outside a floating window, or a container outside one, gets no resize
        // cursor.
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

        // The insets form the resize border: a point within an inset of an edge counts as on that
        // edge.
        Insets insets = component.getInsets();
        int x = e.getX();
        int y = e.getY();

        // a frame container is only resized from its right and bottom borders
        if (component instanceof FrameContainer) {
            // Containers use only the right and bottom borders. For example, with width 300 and
            // right inset 4, x of 296 or more is on the right border, and the corner cursor
            // applies when y is within 16 pixels plus the bottom inset of the bottom edge.
            if (x >= component.getWidth() - insets.right) {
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
            // Corner zones are checked before the plain edge, and only when the adjoining inset is
            // non-zero, so a side with no border never shows a diagonal cursor.
            if (insets.top > 0 && y < dragThreshold + insets.top) {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                return;
            }
            if (insets.bottom > 0 && y > component.getHeight() - dragThreshold - insets.bottom) {
                component.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                return;
            }
            // A frame showing from autohide gets JideCursors cursor 20 on its side borders and
            // cursor 21 on its top and bottom borders, in place of the standard resize cursor.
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

        // The interior gets the cursor cleared, so it is inherited from the parent.
        component.setCursor(null);
    }

    @Override
    public void mouseEntered(MouseEvent e) { }

    /**
     * Restores the default cursor on the frame so a resize cursor from mouseMoved does not remain
     * after the pointer leaves.
     */
    @Override
    public void mouseExited(MouseEvent e) {
        if (frame != null) {
            updateTargetFromEvent(e);
            frame.setCursor(Cursor.getDefaultCursor());
        }
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.isPopupTrigger() && dockingManager.isShowContextMenu() && frame.isShowContextMenu()) {
            showPopupMenu(event);
        }
        if (dockingManager == null) {
            JideSwingUtilities.retargetMouseEvent(event.getID(), event, frame);
            return;
        }
        if (event.isPopupTrigger() && dockingManager.isShowContextMenu() && frame.isShowContextMenu()) {
            showPopupMenu(event);
        }
        // Any left click, single or double, asks for focus for the resolved frame.
        if (SwingUtilities.isLeftMouseButton(event) && frame != null) {
            frame.requestFocusInInternalWindow();
        }
        // Only a left double click goes on to the actions below.
        if (event.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(event)) {
            return;
        }
        Object source = event.getSource();
        // double click on the frame's own title bar
        if (frame != null) {
            // A double click on the frame's title pane, title bar, title label or any Gripper runs
            // the manager's chosen action: 0 floats, 1 maximizes, 2 autohides, and -2 runs the
            // frame's custom action if it has one; any other value does nothing.
            if (source == frame.getUI().getTitlePane() ||
                    (source == frame.getTitleBarComponent()) ||
                    (source == frame.getTitleLabelComponent()) ||
                    (source instanceof Gripper)) {
                if (dockingManager.getDoubleClickAction() == 0) {
                    // The argument is the inverse of the manager's float-all-tabs setting.
                    frame.getFloatingAction(!dockingManager.isFloatAllTabs()).actionPerformed(new ActionEvent(event.getSource(), 0, decodeString(18476, -1646)));
                } else if (dockingManager.getDoubleClickAction() == 1) {
                    frame.getMaximizeAction().actionPerformed(new ActionEvent(event.getSource(), 0, decodeString(18479, 1696)));
                } else if (dockingManager.getDoubleClickAction() == 2) {
                    frame.getAutohideAction().actionPerformed(new ActionEvent(event.getSource(), 0, decodeString(18464, 15097)));
                } else if (dockingManager.getDoubleClickAction() == -2) {
                    Action customDoubleClickAction = frame.getCustomDoubleClickAction();
                    if (customDoubleClickAction != null) {
                        customDoubleClickAction.actionPerformed(new ActionEvent(event.getSource(), 0, decodeString(18477, 14715)));
                    }
                }
                return;
            }
        }
        // double click on the tab area of the frame container
        if (frameContainer != null) {
            // For containers, only double clicks inside the tab panel are handled.
            if (isPointInHeader(event)) {
                Point point = SwingUtilities.convertPoint((Component) event.getSource(), event.getPoint(), frameContainer);
                int index = frameContainer.getUI().tabForCoordinate(frameContainer, point.x, point.y);
                // A double click on a disabled tab does nothing; a click beside the tabs gives
                // index -1 and goes on.
                if (index >= 0 && index < frameContainer.getTabCount()) {
                    if (!frameContainer.isEnabledAt(index)) {
                        return;
                    }
                }
                // The action always applies to the selected frame, whichever tab was clicked.
                DockableFrame selectedFrame = (DockableFrame) frameContainer.getSelectedComponent();
                if (dockingManager.getDoubleClickAction() == 0) {
                    boolean floatAllTabs = dockingManager.isFloatAllTabs();
                    // The argument is true unless float-all-tabs is on and the click missed every
                    // tab; for example, with float-all-tabs on, clicking a tab gives true and
                    // clicking the empty header area gives false.
                    selectedFrame.getFloatingAction(!floatAllTabs || index != -1).actionPerformed(new ActionEvent(event.getSource(), 0, decodeString(18478, -17105)));
                } else if (dockingManager.getDoubleClickAction() == 1) {
                    selectedFrame.getMaximizeAction().actionPerformed(new ActionEvent(event.getSource(), 0, decodeString(18474, 23692)));
                } else if (dockingManager.getDoubleClickAction() == 2) {
                    selectedFrame.getAutohideAction().actionPerformed(new ActionEvent(event.getSource(), 0, decodeString(18475, -29740)));
                } else if (dockingManager.getDoubleClickAction() == -2) {
                    Action customDoubleClickAction = selectedFrame.getCustomDoubleClickAction();
                    if (customDoubleClickAction != null) {
                        customDoubleClickAction.actionPerformed(new ActionEvent(event.getSource(), 0, decodeString(18467, 19848)));
                    }
                }
            }
        }
    }

}
