/*
 * Turns mouse presses, drags and releases on a dockable frame, its title pane or gripper, or a
 * frame container's tab panel into DockingManager calls for moving frames, reordering tabs and
 * resizing by the border. mousePressed records the press point, the press offset and the starting
 * bounds, then either starts a drag with beginDraggingFrame or picks a compass direction for a
 * border resize and calls beginResizingFrame. mouseDragged then forwards pointer positions to
 * dragFrame, moves the selected tab, or computes clamped bounds for resizingFrame. mouseReleased
 * ends whichever was started and resets the shared fields, so the three handlers must be called in
 * press, drag, release order. Each of these handlers calls updateDockingManager first; when no
 * manager is found, the event is handed to the dockable frame with retargetMouseEvent.
 */
package com.jidesoft.docking;

import com.jidesoft.plaf.JideTabbedPaneUI;
import com.jidesoft.swing.Gripper;
import com.jidesoft.swing.HeavyweightWrapper;
import com.jidesoft.swing.JideCursors;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.utils.PortingUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JApplet;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Mouse listener that drags and resizes a dockable frame or a frame container by its borders, title pane, gripper or
 * tabs.
 */
class BorderListener extends MouseInputAdapter implements SwingConstants {
    /**
     * Press point converted into the docking manager's root pane container coordinates.
     * mouseDragged subtracts the current point from it to get the drag deltas, and mouseReleased
     * sets it back to zero.
     */
    private int startX;
    private int startY;
    /**
     * Press point in the component's own coordinates; mousePressed uses it only to compute the
     * ratios passed to beginDraggingFrame.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Static, so one value is shared by every instance. mousePressed sets it from the
     * HeavyweightWrapper's bounds when the component has one, otherwise from the component;
     * mouseReleased clears it, and mouseDragged does nothing while it is null.
     */
    private static Rectangle initialBounds;

    /**
     * A SwingConstants compass value chosen by a press on the border, or RESIZE_NONE for a drag.
     * mouseReleased reads it to decide between endResizingFrame and endDraggingFrame.
     */
    private int resizeDirection;
    /**
     * Equals SwingConstants.CENTER, so it never matches any of the eight compass directions tested
     * in the switches below.
     */
    protected final static int RESIZE_NONE = 0;

    /**
     * Set when a press on the component lands inside its insets instead of on a border;
     * mouseReleased then returns early and clears it.
     */
    private boolean outOfBounds = false;

    /**
     * Width in pixels of the corner zones: a border press within gripSize plus the inset of an end
     * of that border picks the diagonal direction instead of the straight one.
     */
    private int gripSize = 16;
    /**
     * The constructor sets only one of these two fields, but updateDockingManager can also set
     * dockableFrame for a container, to the frame under the pointer's tab.
     */
    private DockableFrame dockableFrame;
    private FrameContainer frameContainer;

    /**
     * The component to be resized and repainted.
     */
    private JComponent component;
    /**
     * Refreshed by updateDockingManager at the start of press, drag, release and (for sliding
     * autohide frames) move events.
     */
    private DockingManager dockingManager;
    /**
     * Tab rectangles in tab panel coordinates, captured on a press on the tab panel. Drags
     * hit-test against them to find the tab to move to; cleared when a tab drag ends.
     */
    private Rectangle[] tabBounds;
    /**
     * False on each press and true on any drag; a release with no drag and no resize direction
     * cancels the drag begun on press.
     */
    private boolean dragging = false;

    /**
     * The frame is also the component whose bounds are read and resized.
     */
    public BorderListener(DockableFrame dockableFrame) {
        this.dockableFrame = dockableFrame;
        component = this.dockableFrame;
    }

    /**
     * The container is the component whose bounds are read and resized; dockableFrame stays null
     * until updateDockingManager finds a tab under the pointer.
     */
    public BorderListener(FrameContainer frameContainer) {
        this.frameContainer = frameContainer;
        component = this.frameContainer;
    }

    /**
     * Picks the manager for this event. For a container with tabs, the point is converted to
     * container coordinates: on no tab the manager comes from frame 0, on a tab that tab's frame
     * becomes dockableFrame and supplies the manager. Otherwise the component itself must be
     * Dockable.
     */
    private void updateDockingManager(MouseEvent e) {
        if (frameContainer != null && frameContainer.getTabCount() > 0) {
            Point point = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), frameContainer);
            int index = frameContainer.getTabAtLocation(point.x, point.y);
            if (index == -1) {
                // getFrame(0) is reached only when the tab count is above zero.
                dockingManager = ((FrameContainer) this.frameContainer).getFrame(0).getDockingManager();
            } else {
                // This assignment persists, so later handlers on this container act on the last
                // frame found under the pointer.
                dockableFrame = (DockableFrame) ((FrameContainer) this.frameContainer).getComponentAt(index);
                dockingManager = dockableFrame.getDockingManager();
            }
            return;
        }
        if (component instanceof Dockable) {
            dockingManager = ((Dockable) component).getDockingManager();
            return;
        }
        new IllegalStateException("Internal Error: Non-dockable is passed to BorderListener.");
    }

    /**
     * Starts a drag or a border resize. Drag areas and the tab panel lead to beginDraggingFrame; a
     * press on the component's own border insets picks a direction, shows the resize cursor and
     * calls beginResizingFrame.
     */
    @Override
    public void mousePressed(final MouseEvent me) {
        // Must run first so dockingManager and dockableFrame match the tab under the pointer
        // before any checks use them.
        updateDockingManager(me);

        // Reads the manager through the component rather than the field; without one the press
        // goes to the frame instead.
        if (((Dockable) component).getDockingManager() == null) {
            JideSwingUtilities.retargetMouseEvent(me.getID(), me, dockableFrame);
            return;
        }

        // Cleared here so mouseReleased can tell a plain click from a drag.
        dragging = false;
        // Popup trigger on press: shows the menu but does not return, so the press is still
        // processed below unless the helper consumed it, and that does not stop the code here.
        if (me.isPopupTrigger() && dockingManager.isShowContextMenu()) {
            if (dockableFrame != null && dockableFrame.isShowContextMenu()) {
                showContextMenuAndConsume(me);
            }
        }

        // The offset is where inside the component the press landed; it becomes the ratios below.
        if (component != null) {
            Point point = SwingUtilities.convertPoint((Component) me.getSource(), me.getPoint(), component);
            offsetX = point.x;
            offsetY = point.y;
        }
        // A wrapped component is positioned by its HeavyweightWrapper, so the wrapper's bounds are
        // the ones to restore from and clamp against.
        Object obj = component.getClientProperty("HeavyweightWrapper");
        if (obj instanceof HeavyweightWrapper) {
            initialBounds = ((HeavyweightWrapper) obj).getBounds();
        }
        else {
            initialBounds = component.getBounds();
        }

        // Example: offsetX 50 on a width of 200 gives ratioX 0.25. For a container showing tabs,
        // 22 is added to the height, so offsetY 30 on height 128 gives 30 / 150 = 0.2.
        double ratioX = offsetX / (double) initialBounds.width;
        double ratioY = offsetY / (double) ((initialBounds.height) + (frameContainer == null ? 0 : (frameContainer.isTabShown() ? 22 : 0)));

        // Reset before any early return so a press that starts nothing is treated as a drag with
        // no direction.
        resizeDirection = RESIZE_NONE;
        // Root pane coordinates stay fixed while the component moves or resizes, so later deltas
        // are measured against a stable start.
        Point point = SwingUtilities.convertPoint((Component) me.getSource(), me.getX(), me.getY(), (Component) ((Dockable) component).getDockingManager().getRootPaneContainer());
        startX = point.x;
        startY = point.y;
        // Title pane or gripper press: frames that are docked but not dockable, autohidden, or
        // showing as autohide are not dragged; the last argument false marks a frame drag rather
        // than a tab drag.
        if (dockableFrame != null && isDragArea(me)) {
            if (dockableFrame != null && !dockableFrame.isDockable() && dockableFrame.isDocked()) {
                return;
            }
            if (dockableFrame.isAutohide())
                return;
            if (dockableFrame.isAutohideShowing()) {
                return;
            }

            dockingManager.beginDraggingFrame(component, startX, startY, ratioX, ratioY, false);
            return;
        }
        else if (frameContainer != null && me.getSource() == ((JideTabbedPaneUI) frameContainer.getUI()).getTabPanel()) {
            Point point1 = SwingUtilities.convertPoint((Component) me.getSource(), me.getPoint(), frameContainer);
            int index = frameContainer.getTabAtLocation(point1.x, point1.y);
            if (index == -1) {
                DockableFrame frame = (DockableFrame) frameContainer.getSelectedComponent();
                dockingManager.beginDraggingFrame(frame, startX, startY, ratioX, ratioY, false);

                tabBounds = new Rectangle[frameContainer.getTabCount()];
                for (int i = 0; i < tabBounds.length; i++) {
                    tabBounds[i] = SwingUtilities.convertRectangle(frameContainer, frameContainer.getUI().getTabBounds(frameContainer, i), (Component) me.getSource());
                }
                return;
            }
        }
        // pressed on a tab
        if (frameContainer != null && me.getSource() == ((JideTabbedPaneUI) frameContainer.getUI()).getTabPanel()) {
            DockableFrame frame = (DockableFrame) frameContainer.getSelectedComponent();
            dockingManager.beginDraggingFrame(frame, startX, startY, ratioX, ratioY, true);

            tabBounds = new Rectangle[frameContainer.getTabCount()];
            for (int i = 0; i < tabBounds.length; i++) {
                tabBounds[i] = SwingUtilities.convertRectangle(frameContainer, frameContainer.getUI().getTabBounds(frameContainer, i), (Component) me.getSource());
            }
            return;
        }

        // Only border resizes remain. The guards below return for a docked frame outside a
        // floating window, a floating window holding more than one frame unless this frame is
        // itself floated, a container outside a floating window, a manager that is not resizable,
        // and a frame that is not sliding autohide.
        Container topAncestor = component.getTopLevelAncestor();
        boolean isFloating = topAncestor instanceof FloatingContainer;
        if (!isFloating && component instanceof DockableFrame && ((DockableFrame) component).isDocked()) {
            return;
        }
        if (component.getTopLevelAncestor() instanceof FloatingContainer
                && !(component instanceof DockableFrame && ((DockableFrame) component).isFloated())
                && ContainerUtils.countFrames(((FloatingContainer) component.getTopLevelAncestor()).getContentPane()) > 1) { // multiple frames
            return;
        }
        if (component instanceof FrameContainer && !(component.getTopLevelAncestor() instanceof FloatingContainer)) {
            return;
        }
        if (!dockingManager.isResizable()) {
            return;
        }

        if (dockableFrame != null && !dockableFrame.isSlidingAutohide()) {
            return;
        }
        // Only presses on the component itself, which land on its insets, can resize; presses on
        // its children that reach here do nothing more.
        if (me.getSource() == component) { // resizing
            Insets insets = component.getInsets();
            // A container resizes only by its right, bottom and bottom-right edges. Example: width
            // 300, right inset 4, x 297 is at least 296, so it is the right border; it becomes
            // SOUTH_EAST if y is also past height minus 16 minus the bottom inset.
            if (component instanceof FrameContainer) {
                if (insets.right > 0 && me.getX() >= component.getWidth() - insets.right) {
                    if (insets.bottom > 0 && me.getY() > component.getHeight() - gripSize - insets.bottom) {
                        // on bottom right border
                        resizeDirection = SOUTH_EAST;
                    }
                    else {
                        // on right border
                        resizeDirection = EAST;
                    }
                }
                else if (insets.bottom <= 0 || me.getY() < component.getHeight() - insets.bottom) {
                    // The press is inside the insets of the container, not on a resizable edge.
                    outOfBounds = true;
                    return;
                }
                else if (insets.right > 0 && me.getX() > component.getWidth() - gripSize - insets.right) {
                    // on bottom right border
                    resizeDirection = SOUTH_EAST;
                }
                else {
                    // on bottom border
                    resizeDirection = SOUTH;
                }
            }
            else if (me.getX() <= insets.left) {
                // Left border: the top and bottom gripSize zones become the diagonal corners.
                if (insets.top > 0 && me.getY() < gripSize + insets.top) {
                    // on top left border
                    resizeDirection = NORTH_WEST;
                }
                else if (insets.bottom > 0 && me.getY() > component.getHeight() - gripSize - insets.bottom) {
                    // on bottom left border
                    resizeDirection = SOUTH_WEST;
                }
                else {
                    // on left border
                    resizeDirection = WEST;
                }
            }
            else if (insets.right > 0 && me.getX() >= component.getWidth() - insets.right) {
                // Right border, with the same corner zones as the left.
                if (insets.top > 0 && me.getY() < gripSize + insets.top) {
                    // on top right border
                    resizeDirection = NORTH_EAST;
                }
                else if (insets.bottom > 0 && me.getY() > component.getHeight() - gripSize - insets.bottom) {
                    // on bottom right border
                    resizeDirection = SOUTH_EAST;
                }
                else {
                    // on right border
                    resizeDirection = EAST;
                }
            }
            else if (insets.top > 0 && me.getY() <= insets.top) {
                // Top border; here the corner zones are measured along x from the left and right
                // insets.
                if (insets.left > 0 && me.getX() < gripSize + insets.left) {
                    // on top left border
                    resizeDirection = NORTH_WEST;
                }
                else if (insets.right > 0 && me.getX() > component.getWidth() - gripSize - insets.right) {
                    // on top right border
                    resizeDirection = NORTH_EAST;
                }
                else {
                    // on top border
                    resizeDirection = NORTH;
                }
            }
            else if (insets.bottom <= 0 || me.getY() < component.getHeight() - insets.bottom) {
                // Inside all insets: nothing to resize, and mouseReleased will skip ending a
                // resize.
                outOfBounds = true;
                return;
            }
            else {
                // Bottom border, with corner zones along x as on the top border.
                if (insets.left > 0 && me.getX() < gripSize + insets.left) {
                    // on bottom left border
                    resizeDirection = SOUTH_WEST;
                }
                else if (insets.right > 0 && me.getX() > component.getWidth() - gripSize - insets.right) {
                    // on bottom right border
                    resizeDirection = SOUTH_EAST;
                }
                else {
                    // on bottom border
                    resizeDirection = SOUTH;
                }
            }

            // For straight edges of a frame showing as autohide, a JideCursors cursor picked by
            // number replaces the AWT resize cursor; corners always use the AWT diagonal cursors.
            Cursor cursor = Cursor.getDefaultCursor();
            switch (resizeDirection) {
                case NORTH:
                    if (this.dockableFrame != null ? this.dockableFrame.isAutohideShowing() : false) {
                        cursor = JideCursors.getPredefinedCursor(21);
                    }
                    else {
                        cursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
                    }
                    break;
                case SOUTH:
                    if (this.dockableFrame != null ? this.dockableFrame.isAutohideShowing() : false) {
                        cursor = JideCursors.getPredefinedCursor(21);
                    }
                    else {
                        cursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
                    }
                    break;
                case EAST:
                    if (this.dockableFrame != null ? this.dockableFrame.isAutohideShowing() : false) {
                        cursor = JideCursors.getPredefinedCursor(20);
                    }
                    else {
                        cursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
                    }
                    break;
                case WEST:
                    if (this.dockableFrame != null ? this.dockableFrame.isAutohideShowing() : false) {
                        cursor = JideCursors.getPredefinedCursor(20);
                    }
                    else {
                        cursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
                    }
                    break;
                case NORTH_EAST:
                    cursor = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
                    break;
                case NORTH_WEST:
                    cursor = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
                    break;
                case SOUTH_EAST:
                    cursor = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
                    break;
                case SOUTH_WEST:
                    cursor = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
                    break;
            }

            // Showing the top-level window's glass pane with the cursor makes the resize cursor
            // appear over the whole window while resizing; mouseReleased hides it and restores the
            // default cursor.
            topAncestor = component.getTopLevelAncestor();
            if (topAncestor instanceof JFrame) {
                ((JFrame) topAncestor).getGlassPane().setVisible(true);
                ((JFrame) topAncestor).getGlassPane().setCursor(cursor);
            }
            else if (topAncestor instanceof JApplet) {
                ((JApplet) topAncestor).getGlassPane().setVisible(true);
                ((JApplet) topAncestor).getGlassPane().setCursor(cursor);
            }
            else if (topAncestor instanceof JWindow) {
                ((JWindow) topAncestor).getGlassPane().setVisible(true);
                ((JWindow) topAncestor).getGlassPane().setCursor(cursor);
            }
            else if (topAncestor instanceof JDialog) {
                ((JDialog) topAncestor).getGlassPane().setVisible(true);
                ((JDialog) topAncestor).getGlassPane().setCursor(cursor);
            }

            dockingManager.beginResizingFrame(component, resizeDirection);

        }
    }

    /**
     * Continues what mousePressed started: reorders tabs, forwards positions to dragFrame, or
     * computes new clamped bounds for a border resize and passes them to resizingFrame.
     */
    @Override
    public void mouseDragged(MouseEvent me) {
        updateDockingManager(me);

        // Unlike mousePressed, this checks the field that updateDockingManager just set.
        if (dockingManager == null) {
            JideSwingUtilities.retargetMouseEvent(me.getID(), me, dockableFrame);
            return;
        }

        // Set before any return, so the release that follows is treated as the end of a drag.
        dragging = true;
        // Applies only while the pointer is still inside a source that is not a Gripper,
        // DockableFrame or FrameContainer, and the frame, if any, is dockable.
        if ((dockableFrame == null || dockableFrame.isDockable())
                && !(me.getSource() instanceof Gripper) && !(me.getSource() instanceof DockableFrame) && !(me.getSource() instanceof FrameContainer) && ((Component) me.getSource()).contains(me.getPoint())) {
            // Tab reorder on a tab panel with more than one tab: the frame drag is paused and the
            // selected tab is moved to the tab under the pointer; every path here returns.
            if (frameContainer != null && me.getSource() == ((JideTabbedPaneUI) frameContainer.getUI()).getTabPanel()
                    && frameContainer.getTabCount() > 1) {
                // reorder the tabs
                final int invalidIndex = -1;
                if (!dockingManager.isTabReorderAllowed()) {
                    return;
                }
                dockingManager.pauseDragFrame();
                int index = invalidIndex;
                if (tabBounds != null) {
                    for (int i = 0; i < tabBounds.length; i++) {
                        // Example: pointer inside tabBounds[2] while tab 0 is selected gives index
                        // 2, and the selected tab moves to position 2.
                        if (tabBounds[i].contains(me.getPoint())) {
                            index = i;
                            break;
                        }
                    }

                    // Pointer between cached tab rectangles: no move.
                    if (index == invalidIndex)
                        return;

                    if (index != frameContainer.getSelectedIndex())
                        frameContainer.moveSelectedTabTo(index);
                    return;
                }
                return;
            }
            // A docked frame whose pointer is still inside the source only pauses the drag, so
            // dragFrame is reached once the pointer leaves the source.
            if (dockableFrame != null && dockableFrame.isDocked()) {
                dockingManager.pauseDragFrame();
                return;
            }
        }

        // No press recorded, or already released: nothing to drag or resize.
        if (initialBounds == null) {
            return;
        }

        // Deltas are start minus current, so positive means the pointer moved left or up. Example:
        // start (400, 300), current (380, 310) gives deltaX 20 and deltaY -10.
        Point point = SwingUtilities.convertPoint((Component) me.getSource(), me.getX(), me.getY(), (Component) ((Dockable) component).getDockingManager().getRootPaneContainer());
        int deltaX = startX - point.x;
        int deltaY = startY - point.y;

        // Same skips as on press, plus maximized frames; only a left-button drag moves the frame,
        // and the position is in root pane coordinates.
        if (dockableFrame != null && isDragArea(me)) {
            if (dockableFrame != null && !dockableFrame.isDockable() && dockableFrame.isDocked()) {
                return;
            }
            if (dockableFrame.isMaximized())
                return;
            if (dockableFrame.isAutohide()) {
                return;
            }
            if (dockableFrame.isAutohideShowing()) {
                return;
            }

            if (SwingUtilities.isLeftMouseButton(me)) {
                dockingManager.dragFrame(dockableFrame, point.x, point.y, PortingUtils.getMouseModifiers(me));
            }
            return;
        }
        else if (frameContainer != null && me.getSource() == ((JideTabbedPaneUI) frameContainer.getUI()).getTabPanel()) {
            DockableFrame frame = (DockableFrame) frameContainer.getSelectedComponent();
            {
                if (frame != null && !frame.isDockable() && frame.isDocked()) {
                    return;
                }
                if (frame.isMaximized())
                    return;
                if (frame.isAutohide()) {
                    return;
                }
                if (frame.isAutohideShowing()) {
                    return;
                }
            }
            if (SwingUtilities.isLeftMouseButton(me)) {
                dockingManager.dragFrame(frame, point.x, point.y, PortingUtils.getMouseModifiers(me));
            }
            return;
        }

        // Same resize guards as mousePressed, checked again on each drag.
        if (!dockingManager.isResizable()) {
            return;
        }

        if (dockableFrame != null && !dockableFrame.isSlidingAutohide()) {
            return;
        }

        Dimension minimum = component.getMinimumSize();
        Dimension maximum = component.getMaximumSize();

        // Current position, from the wrapper when one exists; directions that keep the top-left
        // corner (EAST, SOUTH, SOUTH_EAST) leave these values as they are.
        int newX;
        if (component.getParent() instanceof HeavyweightWrapper) {
            newX = component.getParent().getX();
        } else {
            newX = component.getX();
        }
        int newY;
        if (component.getParent() instanceof HeavyweightWrapper) {
            newY = component.getParent().getY();
        } else {
            newY = component.getY();
        }

        // Limits for the right and bottom edges: effectively none for a container, otherwise the
        // parent's bounds, or the wrapper's parent's bounds; only its width and height are used.
        Rectangle containerBounds;
        if (component instanceof FrameContainer) {
            containerBounds = new Rectangle(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
        } else if (component.getParent() instanceof HeavyweightWrapper) {
            containerBounds = component.getParent().getParent().getBounds();
        } else {
            containerBounds = component.getParent().getBounds();
        }

        int newWidth;
        int newHeight;
        // North and west edges grow with a positive delta and keep the origin at or above zero;
        // south and east edges shrink with a positive delta and keep the far edge within
        // containerBounds. Sizes are clamped to the minimum and maximum before the position clamp.
        switch (resizeDirection) {
            case NORTH:
                // Example: height 200, y 50, minimum 80, deltaY 40 gives y 10 and height 240. With
                // deltaY 70, y minus 70 is below zero, so deltaY becomes 50, giving y 0 and height
                // 250.
                deltaY = (initialBounds.height + deltaY < minimum.height)
                        ? -(initialBounds.height - minimum.height) : (initialBounds.height + deltaY
                        > maximum.height) ? (maximum.height - initialBounds.height) : deltaY;
                deltaY = (initialBounds.y - deltaY < 0) ? initialBounds.y : deltaY;
                newX = initialBounds.x;
                newY = initialBounds.y - deltaY;
                newWidth = initialBounds.width;
                newHeight = initialBounds.height + deltaY;
                break;
            case NORTH_EAST:
                deltaY = (initialBounds.height + deltaY < minimum.height)
                        ? -(initialBounds.height - minimum.height) : (initialBounds.height + deltaY
                        > maximum.height) ? (maximum.height - initialBounds.height) : deltaY;
                deltaY = (initialBounds.y - deltaY < 0) ? initialBounds.y : deltaY;
                deltaX = (initialBounds.width - deltaX < minimum.width) ? (initialBounds.width - minimum.width)
                        : (initialBounds.width - deltaX > maximum.width) ? -(maximum.width - initialBounds.width)
                        : deltaX;
                // Example: x 10, width 200, container width 250, deltaX -60: the right edge would
                // be 270, so deltaX becomes 210 minus 250, which is -40, and the width is 240.
                deltaX = initialBounds.x + initialBounds.width - deltaX
                        > containerBounds.width ? (initialBounds.x + initialBounds.width - containerBounds.width)
                        : deltaX;
                newX = initialBounds.x;
                newY = initialBounds.y - deltaY;
                newWidth = initialBounds.width - deltaX;
                newHeight = initialBounds.height + deltaY;
                break;
            case EAST:
                // Example: width 200, minimum 100, maximum 500. Dragging right by 30 gives deltaX
                // -30 and width 230; dragging left by 150 would leave 50, so deltaX becomes 100
                // and the width stops at 100.
                deltaX = (initialBounds.width - deltaX < minimum.width) ? (initialBounds.width - minimum.width)
                        : (initialBounds.width - deltaX > maximum.width) ? -(maximum.width - initialBounds
                        .width) : deltaX;
                deltaX = initialBounds.x + initialBounds.width - deltaX
                        > containerBounds.width ? (initialBounds.x + initialBounds.width - containerBounds.width)
                        : deltaX;
                newWidth = initialBounds.width - deltaX;
                newHeight = initialBounds.height;
                break;
            case SOUTH_EAST:
                deltaX = (initialBounds.width - deltaX < minimum.width) ? (initialBounds.width - minimum.width)
                        : (initialBounds.width - deltaX > maximum.width) ? -(maximum.width - initialBounds
                        .width) : deltaX;
                deltaX = initialBounds.x + initialBounds.width - deltaX
                        > containerBounds.width ? (initialBounds.x + initialBounds.width - containerBounds.width)
                        : deltaX;
                // Same as SOUTH: height shrinks by deltaY, kept between minimum and maximum and
                // inside the container's height.
                deltaY = (initialBounds.height - deltaY < minimum.height) ? (initialBounds.height - minimum.height)
                        : (initialBounds.height - deltaY > maximum.height) ? (-(maximum.height - initialBounds
                        .height)) : deltaY;
                deltaY = initialBounds.y + initialBounds.height - deltaY
                        > containerBounds.height ? (initialBounds.y + initialBounds.height - containerBounds.height)
                        : deltaY;
                newWidth = initialBounds.width - deltaX;
                newHeight = initialBounds.height - deltaY;
                break;
            case SOUTH:
                // Example: height 200, minimum 80, pointer moved down 30 gives deltaY -30 and
                // height 230; moving up 150 would leave 50, so deltaY becomes 120 and the height
                // is 80.
                deltaY = (initialBounds.height - deltaY < minimum.height) ? (initialBounds.height - minimum.height)
                        : (initialBounds.height - deltaY > maximum.height) ? (-(maximum.height - initialBounds
                        .height)) : deltaY;
                deltaY = initialBounds.y + initialBounds.height - deltaY
                        > containerBounds.height ? (initialBounds.y + initialBounds.height - containerBounds.height)
                        : deltaY;
                newWidth = initialBounds.width;
                newHeight = initialBounds.height - deltaY;
                break;
            case SOUTH_WEST:
                deltaY = (initialBounds.height - deltaY < minimum.height) ? (initialBounds.height - minimum.height)
                        : (initialBounds.height - deltaY > maximum.height) ? (-(maximum.height - initialBounds
                        .height)) : deltaY;
                deltaY = initialBounds.y + initialBounds.height - deltaY
                        > containerBounds.height ? (initialBounds.y + initialBounds.height - containerBounds.height)
                        : deltaY;
                // West half of SOUTH_WEST: width grows by deltaX, then x is kept at or above zero
                // by limiting deltaX to initialBounds.x.
                deltaX = (initialBounds.width + deltaX < minimum.width) ? -(initialBounds.width - minimum.width)
                        : (initialBounds.width + deltaX > maximum.width) ? (maximum.width - initialBounds.width)
                        : deltaX;
                deltaX = (initialBounds.x - deltaX < 0) ? initialBounds.x : deltaX;
                newX = initialBounds.x - deltaX;
                newY = initialBounds.y;
                newWidth = initialBounds.width + deltaX;
                newHeight = initialBounds.height - deltaY;
                break;
            case WEST:
                deltaX = (initialBounds.width + deltaX < minimum.width) ? -(initialBounds.width - minimum.width)
                        : (initialBounds.width + deltaX > maximum.width) ? (maximum.width - initialBounds.width)
                        : deltaX;
                // Example: x 20, width 200, deltaX 50 would put x at -30, so deltaX becomes 20,
                // giving x 0 and width 220.
                deltaX = (initialBounds.x - deltaX < 0) ? initialBounds.x : deltaX;
                newX = initialBounds.x - deltaX;
                newY = initialBounds.y;
                newWidth = initialBounds.width + deltaX;
                newHeight = initialBounds.height;
                break;
            case NORTH_WEST:
                deltaX = (initialBounds.width + deltaX < minimum.width) ? -(initialBounds.width
                        - minimum.width)
                        : (initialBounds.width + deltaX > maximum.width) ? (maximum.width
                        - initialBounds.width)
                        : deltaX;
                // Both the x and y origins are kept at or above zero after the size clamps.
                deltaX = (initialBounds.x - deltaX < 0) ? initialBounds.x : deltaX;
                deltaY = (initialBounds.height + deltaY < minimum.height)
                        ? -(initialBounds.height - minimum.height) : (initialBounds.height + deltaY
                        > maximum.height) ? (maximum.height - initialBounds.height) : deltaY;
                deltaY = (initialBounds.y - deltaY < 0) ? initialBounds.y : deltaY;
                newX = initialBounds.x - deltaX;
                newY = initialBounds.y - deltaY;
                newWidth = initialBounds.width + deltaX;
                newHeight = initialBounds.height + deltaY;
                break;

            // RESIZE_NONE, or any value not handled above, leaves the bounds alone.
            default:
                return;
        }

        if (dockableFrame != null && dockableFrame.isAutohideShowing()) {
            // The docked frame container's bounds are converted into the component's parent
            // coordinates, the same space as newX and newY.
            Rectangle bounds = dockingManager.getDockedFrameContainer().getBounds();
            Rectangle bounds2 = SwingUtilities.convertRectangle(dockingManager.getDockedFrameContainer().getParent(), bounds, component.getParent());
            // ensure the pop frame can't be resized out of the actual frame container.
            if (newY < bounds2.y) {
                newY = bounds2.y;
            }
            if (newX < bounds2.x) {
                newX = bounds2.x;
            }
            if (newWidth > bounds2.width) {
                newWidth = bounds2.width;
            }
            if (newHeight > bounds2.height) {
                newHeight = bounds2.height;
            }
        }
        // The manager applies the computed bounds to the component.
        dockingManager.resizingFrame(component, newX, newY, newWidth, newHeight);
    }

    /**
     * Ends the gesture: cancels a press without a drag, ends a frame or tab drag, or hides the
     * glass pane and ends a resize, then resets the press state.
     */
    @Override
    public void mouseReleased(MouseEvent me) {
        updateDockingManager(me);
        if (dockingManager != null) {
            // Popup trigger on release, for platforms that report it there instead of on press.
            if (me.isPopupTrigger() && dockingManager.isShowContextMenu()) {
                if (dockableFrame != null && dockableFrame.isShowContextMenu()) {
                    showContextMenuAndConsume(me);
                }
            }

            // Cleared before the early returns below, so no later drag uses stale bounds.
            initialBounds = null;

            // A press with no drag in between, other than on a resize border, cancels whatever
            // beginDraggingFrame started.
            if (!dragging && resizeDirection == RESIZE_NONE) {
                outOfBounds = false;
                dockingManager.cancelDragging();
                return;
            }
            else {
                dragging = false;
            }

            // The press was inside the insets: returns before the field reset below.
            if (outOfBounds) {
                outOfBounds = false;
                return;
            }

            // Drag end: the frame under the pointer, or the selected frame when released on the
            // tab panel; tabBounds is cleared only for the tab panel case.
            if (resizeDirection == RESIZE_NONE) { // dragging
                if (dockableFrame != null) {
                    dockingManager.endDraggingFrame(dockableFrame);
                    return;
                }
                else if (frameContainer != null && me.getSource() == ((JideTabbedPaneUI) frameContainer.getUI()).getTabPanel()) {
                    DockableFrame frame = (DockableFrame) frameContainer.getSelectedComponent();
                    dockingManager.endDraggingFrame(frame);
                    tabBounds = null;
                    return;
                }
            }
            else {
                // Undoes the glass pane and cursor set in mousePressed before telling the manager
                // the resize is finished.
                Container topAncestor = component.getTopLevelAncestor();
                if (topAncestor instanceof JFrame) {
                    ((JFrame) component.getTopLevelAncestor()).getGlassPane().setCursor(
                            Cursor.getDefaultCursor());
                    ((JFrame) component.getTopLevelAncestor()).getGlassPane().setVisible(false);
                }
                else if (topAncestor instanceof JApplet) {
                    ((JApplet) topAncestor).getGlassPane().setCursor(Cursor.getDefaultCursor());
                    ((JApplet) topAncestor).getGlassPane().setVisible(false);
                }
                else if (topAncestor instanceof JWindow) {
                    ((JWindow) topAncestor).getGlassPane().setCursor(Cursor.getDefaultCursor());
                    ((JWindow) topAncestor).getGlassPane().setVisible(false);
                }
                else if (topAncestor instanceof JDialog) {
                    ((JDialog) topAncestor).getGlassPane().setCursor(
                            Cursor.getDefaultCursor());
                    ((JDialog) topAncestor).getGlassPane().setVisible(false);
                }
                dockingManager.endResizingFrame(component);
            }

            // Resets the press state so the next press starts clean.
            startX = 0;
            startY = 0;
            offsetX = 0;
            offsetY = 0;

            initialBounds = null;
            resizeDirection = RESIZE_NONE;
        }
        else {
            // No manager: the release goes to the frame.
            JideSwingUtilities.retargetMouseEvent(me.getID(), me, dockableFrame);
        }
    }


    /**
     * Updates the cursor as the pointer moves over the border of a frame that is showing as
     * sliding autohide, using the same zones as mousePressed; the guards return early for all
     * other cases.
     */
    @Override
    public void mouseMoved(MouseEvent me) {
        // No frame here (a container before any tab lookup): the move goes to the frame field,
        // which is null in that case.
        if (dockableFrame == null || component == null) {
            JideSwingUtilities.retargetMouseEvent(me.getID(), me, dockableFrame);
            return;
        }
        if (!dockableFrame.isAutohideShowing()) {
            return;
        }
        if (!dockableFrame.isSlidingAutohide()) {
            return;
        }
        updateDockingManager(me);
        if (!dockingManager.isResizable()) {
            return;
        }
        if (me.getSource() != component) {
            // Over a child: a null cursor makes the component inherit its parent's cursor.
            component.setCursor(null);
            return;
        }

        // Same docked, floating and multi-frame guards as mousePressed.
        boolean isFloating = component.getTopLevelAncestor() instanceof FloatingContainer;
        if (!isFloating && component instanceof DockableFrame && ((DockableFrame) component).isDocked()) {
            return;
        }
        if (component instanceof FrameContainer && !(component.getTopLevelAncestor() instanceof FloatingContainer)) {
            return;
        }
        if (component.getTopLevelAncestor() instanceof FloatingContainer
                && !(component instanceof DockableFrame && ((DockableFrame) component).isFloated())
                && ContainerUtils.countFrames(((FloatingContainer) component.getTopLevelAncestor()).getContentPane()) > 1) { // multiple frames
            return;
        }

        // Zone tests match mousePressed; straight edges of a frame showing as autohide get a
        // numbered JideCursors cursor instead of the AWT one.
        Insets insets = component.getInsets();
        if (component instanceof FrameContainer) {
            if (me.getX() >= component.getWidth() - insets.right) {
                if (insets.bottom > 0 && me.getY() > component.getHeight() - gripSize - insets.bottom) {
                    // on bottom right border
                    component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                }
                else {
                    // on right border
                    component.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                }
            }
            else if (me.getY() < component.getHeight() - insets.bottom) {
                // Inside the insets: inherit the parent's cursor.
                component.setCursor(null);
            }
            else if (insets.right > 0 && me.getX() > component.getWidth() - gripSize - insets.right) {
                // on bottom right border
                component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
            }
            else {
                // on bottom border
                component.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
            }
        }
        else if (me.getX() <= insets.left) {
            if (insets.top > 0 && me.getY() < gripSize + insets.top) {
                // on top left border
                component.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
            }
            else if (insets.bottom > 0 && me.getY() > component.getHeight() - gripSize - insets.bottom) {
                // on bottom left border
                component.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
            }
            else if (dockableFrame != null && dockableFrame.isAutohideShowing()) {
                component.setCursor(JideCursors.getPredefinedCursor(20));
            }
            else {
                // on left border
                component.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
            }
        }
        else if (me.getX() >= component.getWidth() - insets.right) {
            if (insets.top > 0 && me.getY() < gripSize + insets.top) {
                // on top right border
                component.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
            }
            else if (insets.bottom > 0 && me.getY() > component.getHeight() - gripSize - insets.bottom) {
                // on bottom right border
                component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
            }
            else if (dockableFrame != null && dockableFrame.isAutohideShowing()) {
                component.setCursor(JideCursors.getPredefinedCursor(20));
            }
            else {
                // on right border
                component.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
            }
        }
        else if (me.getY() <= insets.top) {
            if (insets.left > 0 && me.getX() < gripSize + insets.left) {
                // on top left border
                component.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
            }
            else if (insets.right > 0 && me.getX() > component.getWidth() - gripSize - insets.right) {
                // on top right border
                component.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
            }
            else if (dockableFrame != null && dockableFrame.isAutohideShowing()) {
                component.setCursor(JideCursors.getPredefinedCursor(21));
            }
            else {
                // on top border
                component.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
            }
        }
        else if (me.getY() < component.getHeight() - insets.bottom) {
            // Inside the insets: inherit the parent's cursor.
            component.setCursor(null);
        }
        else {
            if (insets.left > 0 && me.getX() < gripSize + insets.left) {
                // on bottom left border
                component.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
            }
            else if (insets.right > 0 && me.getX() > component.getWidth() - gripSize - insets.right) {
                // on bottom right border
                component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
            }
            else if (dockableFrame != null && dockableFrame.isAutohideShowing()) {
                component.setCursor(JideCursors.getPredefinedCursor(21));
            }
            else {
                // on bottom border
                component.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
            }
        }
    }

    /**
     * Nothing to do on enter; cursors are set by mouseMoved.
     */
    @Override
    public void mouseEntered(MouseEvent me) {
    }

    /**
     * Restores the default cursor so a resize cursor set by mouseMoved does not remain after the
     * pointer leaves.
     */
    @Override
    public void mouseExited(MouseEvent me) {
        if (dockableFrame == null) {
            return;
        }
        dockableFrame.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Handles popup triggers and left double clicks. A double click on the title pane or a Gripper
     * toggles this frame; on the tab panel it toggles the selected frame, telling toggleState
     * whether the click hit a tab.
     */
    @Override
    public void mouseClicked(MouseEvent me) {
        Object target;
        if (me.isPopupTrigger() && dockingManager.isShowContextMenu()) {
            if (dockableFrame.isShowContextMenu()) {
                showContextMenuAndConsume(me);
            }
        }
        if (dockingManager == null) {
            JideSwingUtilities.retargetMouseEvent(me.getID(), me, dockableFrame);
            return;
        }

        if (me.isPopupTrigger() && dockingManager.isShowContextMenu()) {
            if (dockableFrame.isShowContextMenu()) {
                showContextMenuAndConsume(me);
            }
        }

        // Only left-button double clicks go on.
        if (me.getClickCount() != 2)
            return;
        if (!SwingUtilities.isLeftMouseButton(me))
            return;

        target = me.getSource();

        // double click action: 0 toggles the frame state, 1 toggles the maximized state
        int action;
        if (dockableFrame != null && target == dockableFrame.getUI().getTitlePane()) {
            action = dockingManager.getDoubleClickAction();
        } else if (target instanceof Gripper) {
            action = dockingManager.getDoubleClickAction();
        }
        else {
            if (frameContainer == null) {
                return;
            }

            if (me.getSource() != ((JideTabbedPaneUI) frameContainer.getUI()).getTabPanel()) {
                return;
            }

            // tabForCoordinate gives -1 when the click is on the panel but not on a tab.
            Point point1 = SwingUtilities.convertPoint((Component) me.getSource(), me.getPoint(), frameContainer);
            int tabIndex = frameContainer.getUI().tabForCoordinate(frameContainer, point1.x, point1.y);
            DockableFrame frame = (DockableFrame) frameContainer.getSelectedComponent();
            action = dockingManager.getDoubleClickAction();

            // Action values other than 0 and 1 do nothing.
            if (action == 0)
                dockingManager.toggleState(frame, tabIndex != -1);
            else if (dockingManager.getDoubleClickAction() == 1)
                dockingManager.toggleMaximizeState(frame);

            return;
        }

        // Title pane or gripper: the second argument is false, as no tab was clicked.
        if (action == 0)
            dockingManager.toggleState(dockableFrame, false);
        else if (dockingManager.getDoubleClickAction() == 1)
            dockingManager.toggleMaximizeState(dockableFrame);
    }

    /**
     * Callers check dockableFrame is non-null first. With a gripper shown and drag-by-gripper-only
     * set, only the Gripper counts; otherwise the title pane or a Gripper does.
     */
    private boolean isDragArea(MouseEvent me) {
        Object source = me.getSource();
        if (dockableFrame.isShowGripper() && dockingManager.isDragGripperOnly()) {
            return source instanceof Gripper;
        }
        else if (source == dockableFrame.getUI().getTitlePane()) {
            return true;
        }
        else {
            return source instanceof Gripper;
        }
    }

    /**
     * The title pane shows the menu for this frame with false; the tab panel shows it for the
     * frame under the clicked tab with true, and nothing when no tab is hit. The event is consumed
     * on every path, even when no menu is shown.
     */
    private void showContextMenuAndConsume(MouseEvent me) {
        Object source = me.getSource();
        if (dockableFrame != null && source == dockableFrame.getUI().getTitlePane()) {
            dockingManager.showContextMenu((Component) source, me.getPoint(), dockableFrame, false);
            me.consume();
            return;
        }
        else if (frameContainer != null) {
            if (me.getSource() == ((JideTabbedPaneUI) frameContainer.getUI()).getTabPanel()) {
                Point point1 = SwingUtilities.convertPoint((Component) me.getSource(), me.getPoint(), frameContainer);
                int index = frameContainer.getTabAtLocation(point1.x, point1.y);
                if (index != -1) {
                    dockingManager.showContextMenu((Component) me.getSource(), me.getPoint(), (DockableFrame) frameContainer.getComponentAt(index), true);
                }
            }
        }
        me.consume();
    }

}
