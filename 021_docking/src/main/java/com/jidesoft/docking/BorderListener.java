/*
 * Turns mouse presses, drags and releases on a dockable frame or a dock tabbed pane into either
 * frame dragging or border resizing, both carried out by the DockingManager. mousePressed records
 * the press point, the press offset inside the component and the starting bounds. It then either
 * begins a drag (from the title pane, a gripper or the tab panel) or maps the press position
 * against the component insets to a compass resize direction and begins a resize. mouseDragged
 * reads those recorded fields to forward drag positions, reorder tabs or compute clamped new
 * bounds, and mouseReleased ends whichever operation began and resets the fields. mouseMoved sets
 * hover resize cursors for sliding autohide frames, while mouseClicked and handlePopup map double
 * clicks and popup triggers to DockingManager calls. A press must come before the drag and release
 * it belongs to, because both read state the press set.
 */
package com.jidesoft.docking;

import com.jidesoft.plaf.JideTabbedPaneUI;
import com.jidesoft.swing.Gripper;
import com.jidesoft.swing.HeavyweightWrapper;
import com.jidesoft.swing.JideCursors;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.utils.PortingUtils;

import java.awt.Component;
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

class BorderListener extends MouseInputAdapter implements SwingConstants {
    /**
     * startX and startY hold the press point in root pane container coordinates, so mouseDragged
     * can subtract later points converted the same way; pressOffsetX and pressOffsetY hold the
     * press point relative to the component, used only to compute the press fractions passed to
     * beginDraggingFrame.
     */
    private int startX, startY, pressOffsetX, pressOffsetY;
    // bounds of the component when the mouse was pressed
    private static Rectangle initialBounds;
    /**
     * Holds a SwingConstants compass value chosen in mousePressed, or RESIZE_NONE; mouseDragged
     * switches on it to pick the resize formula, and mouseReleased uses it to decide between
     * ending a resize and ending a drag.
     */
    private int resizeDirection;
    /**
     * Zero matches none of the compass cases in mouseDragged, so a drag with this value falls to
     * the default branch and resizes nothing.
     */
    protected static final int RESIZE_NONE = 0;
    // set when a press lands inside the component but off the border, so the next release is ignored
    private boolean skipRelease = false;
    /**
     * Length in pixels of the corner zone along each edge: a border hit within this distance of a
     * neighbouring edge's inset becomes a diagonal direction. Example: with a top inset of 4, a
     * left-edge press at y = 15 gives 15 < 16 + 4, so NORTH_WEST.
     */
    private int resizeBorderSize = 16;

    /**
     * Exactly one of frame and tabbedPane is set by the constructor used, and component refers to
     * that same object; many branches test frame or tabbedPane for null to choose between frame
     * handling and tab-panel handling.
     */
    private DockableFrame frame;
    private JideTabbedPane tabbedPane;
    private JComponent component;

    /**
     * Refreshed by initDockingManager at the start of most handlers, so each handler uses the
     * manager the component reports at that moment.
     */
    private DockingManager dockingManager;
    /**
     * Tab rectangles captured at press time and converted into the event source's coordinates, so
     * mouseDragged can hit-test the raw event point against them without converting; cleared on
     * release from the tab panel.
     */
    private Rectangle[] tabBounds;

    /**
     * The listener acts for the frame itself; tabbedPane stays null.
     */
    public BorderListener(DockableFrame frame) {
        this.frame = frame;
        component = frame;
    }

    /**
     * The listener acts for the tabbed pane; frame stays null, so the frame-only branches below
     * are skipped and tab-panel branches apply.
     */
    public BorderListener(DockTabbedPane tabbedPane) {
        this.tabbedPane = tabbedPane;
        component = tabbedPane;
    }

    /**
     * Reads the manager from the component when it is Dockable; otherwise the field keeps its
     * previous value.
     */
    private void initDockingManager() {
        if (component instanceof Dockable) {
            dockingManager = ((Dockable) component).getDockingManager();
        }
        else {
            new IllegalStateException("Internal Error: Non-dockable is passed to BorderListener.");
        }
    }

    /**
     * Decides on press whether the gesture is a frame drag, a tab-panel drag or a border resize,
     * and starts it on the DockingManager; a press that qualifies for none of these starts
     * nothing.
     */
    public void mousePressed(MouseEvent e) {
        initDockingManager();
        // Popup triggers are checked here and again on release, because platforms report the
        // trigger on one or the other; the press still goes on to the drag and resize logic
        // afterwards.
        if (e.isPopupTrigger()) {
            if (dockingManager.isShowContextMenu()) {
                handlePopup(e);
            }
        }

        if (component != null) {
            // The source may be a child such as the title pane or a gripper, so the point is
            // converted into component coordinates before being stored as the press offset.
            Point point = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), component);
            pressOffsetX = point.x;
            pressOffsetY = point.y;
        }

        // When the component is wrapped in a HeavyweightWrapper, the wrapper's bounds are the
        // starting bounds, matching mouseDragged, which reads the position from the wrapper parent
        // in that case.
        if (component.getClientProperty("HeavyweightWrapper") instanceof HeavyweightWrapper) {
            initialBounds = ((HeavyweightWrapper) component.getClientProperty("HeavyweightWrapper")).getBounds();
        }
        else {
            initialBounds = component.getBounds();
        }

        // Press fractions tell the drag where inside the component the mouse was grabbed. Example:
        // offset 50 in a 200-pixel-wide component gives 0.25. For a tabbed pane with tabs shown, a
        // fixed 22 is added to the height used as the denominator, so offset 30 with height 100
        // gives 30 / 122.
        double pressPercentageX = (double) pressOffsetX / (double) initialBounds.width;
        double pressPercentageY = (double) pressOffsetY / (double) (initialBounds.height + (tabbedPane == null ? 0 : (tabbedPane.isTabShown() ? 22 : 0)));
        // Cleared before any branch so that a press that starts a drag, or returns early, leaves
        // mouseReleased treating the gesture as a drag end rather than a resize end.
        resizeDirection = RESIZE_NONE;

        DockingManager dockingManager = ((Dockable) component).getDockingManager();
        if (dockingManager == null)
            return;

        // Converting into root pane container coordinates gives a fixed frame of reference, so
        // drag positions stay comparable even while the source component moves or is resized.
        Point glassPoint = SwingUtilities.convertPoint((Component) e.getSource(), e.getX(), e.getY(), (Component) ((Dockable) component).getDockingManager().getRootPaneContainer());
        startX = glassPoint.x;
        startY = glassPoint.y;

        // Title pane or gripper press: a non-dockable frame cannot be dragged while docked or
        // autohidden, a dockable one only not while autohidden, and neither while it is showing as
        // a sliding autohide panel.
        if (frame != null && isDragArea(e)) {
            if (!frame.isDockable()) {
                if (frame.isDocked() || frame.isAutohide())
                    return;
            }
            else if (frame.isAutohide())
                return;

            if (frame.isAutohideShowing()) { // don't allow user to drag a dockable frame that is showing as sliding
                return;
            }

            // The last argument is false here and for the empty tab area below, and true when a
            // tab itself is pressed.
            dockingManager.beginDraggingFrame(component, startX, startY, pressPercentageX, pressPercentageY, false);
            return;
        }
        else if (tabbedPane != null && e.getSource() == ((JideTabbedPaneUI) tabbedPane.getUI()).getTabPanel()) {
            // getTabAtLocation returns -1 for a point on the tab panel that hits no tab; both
            // paths begin dragging the selected frame and snapshot every tab's bounds for tab
            // reordering in mouseDragged.
            if (tabbedPane.getTabAtLocation(SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), tabbedPane).x, SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), tabbedPane).y) == -1) {
                dockingManager.beginDraggingFrame((DockableFrame) tabbedPane.getSelectedComponent(), startX, startY, pressPercentageX, pressPercentageY, false);
                // One rectangle per tab, converted from tabbed pane coordinates into the tab
                // panel's coordinates.
                tabBounds = new Rectangle[tabbedPane.getTabCount()];
                for (int i = 0; i < tabBounds.length; i++) {
                    tabBounds[i] = SwingUtilities.convertRectangle(tabbedPane, tabbedPane.getUI().getTabBounds(tabbedPane, i), (Component) e.getSource());
                }
                return;
            }

            DockableFrame frame = (DockableFrame) tabbedPane.getSelectedComponent();
            dockingManager.beginDraggingFrame(frame, startX, startY, pressPercentageX, pressPercentageY, true);
            tabBounds = new Rectangle[tabbedPane.getTabCount()];
            for (int i = 0; i < tabBounds.length; i++) {
                tabBounds[i] = SwingUtilities.convertRectangle(tabbedPane, tabbedPane.getUI().getTabBounds(tabbedPane, i), (Component) e.getSource());
            }
            return;
        }
        else if (!(component.getTopLevelAncestor() instanceof FloatingContainer) && component instanceof DockableFrame && ((DockableFrame) component).isDocked()
                || (component.getTopLevelAncestor() instanceof FloatingContainer) && !(component instanceof DockableFrame && ((DockableFrame) component).isFloated())
                && DockingLayoutUtils.countDockables(((FloatingContainer) component.getTopLevelAncestor()).getContentPane()) > 1
                || component instanceof DockTabbedPane && !(component.getTopLevelAncestor() instanceof FloatingContainer)
                || !dockingManager.isResizable()
                || frame != null && !frame.isSlidingAutohide()) {
            // Since && binds tighter than ||, each line of the condition is a separate reason to
            // refuse resizing: a docked frame outside a floating container; a component in a
            // floating container holding more than one dockable unless it is a floated frame; a
            // tabbed pane outside a floating container; a manager that is not resizable; or a
            // frame that is not sliding autohide.
            return;
        }

        // Only presses landing directly on the component, not on a child, can resize; the
        // component's insets are treated as its border thickness.
        if (e.getSource() == component) {
            final Insets componentInsets = component.getInsets();

            // A tabbed pane resizes only from the right edge, the bottom edge or the south-east
            // corner. Example: width 300, right inset 5, x = 297 is at least 295, so right; with
            // height 200 and bottom inset 5, y = 185 exceeds 200 - 16 - 5 = 179, so SOUTH_EAST.
            if (component instanceof DockTabbedPane) {
                if (componentInsets.right > 0 && e.getX() >= component.getWidth() - componentInsets.right) { // Right
                    if (componentInsets.bottom > 0 && e.getY() > component.getHeight() - resizeBorderSize - componentInsets.bottom) {
                        resizeDirection = SOUTH_EAST;
                    }
                    else {
                        resizeDirection = EAST;
                    }
                }
                else if (componentInsets.bottom <= 0 || e.getY() < component.getHeight() - componentInsets.bottom) { // not on the border
                    // Nothing was started, so the matching release must not end a drag or resize;
                    // mouseReleased clears this flag and returns.
                    skipRelease = true;
                    return;
                }
                else if (componentInsets.right > 0 && e.getX() > component.getWidth() - resizeBorderSize - componentInsets.right) { // Bottom
                    resizeDirection = SOUTH_EAST;
                }
                else {
                    resizeDirection = SOUTH;
                }
            }
            else if (e.getX() <= componentInsets.left) { // Left
                if (componentInsets.top > 0 && e.getY() < resizeBorderSize + componentInsets.top) {
                    resizeDirection = NORTH_WEST;
                }
                else if (componentInsets.bottom > 0 && e.getY() > component.getHeight() - resizeBorderSize - componentInsets.bottom) {
                    resizeDirection = SOUTH_WEST;
                }
                else {
                    resizeDirection = WEST;
                }
            }
            else if (componentInsets.right > 0 && e.getX() >= component.getWidth() - componentInsets.right) { // Right
                if (componentInsets.top > 0 && e.getY() < resizeBorderSize + componentInsets.top) {
                    resizeDirection = NORTH_EAST;
                }
                else if (componentInsets.bottom > 0 && e.getY() > component.getHeight() - resizeBorderSize - componentInsets.bottom) {
                    resizeDirection = SOUTH_EAST;
                }
                else {
                    resizeDirection = EAST;
                }
            }
            else if (componentInsets.top > 0 && e.getY() <= componentInsets.top) { // Top
                if (componentInsets.left > 0 && e.getX() < resizeBorderSize + componentInsets.left) {
                    resizeDirection = NORTH_WEST;
                }
                else if (componentInsets.right > 0 && e.getX() > component.getWidth() - resizeBorderSize - componentInsets.right) {
                    resizeDirection = NORTH_EAST;
                }
                else {
                    resizeDirection = NORTH;
                }
            }
            else if (componentInsets.bottom <= 0 || e.getY() < component.getHeight() - componentInsets.bottom) { // not on the border
                // The press is inside the insets on every side, so it is not a border hit.
                skipRelease = true;
                return;
            }
            else { // Bottom
                if (componentInsets.left > 0 && e.getX() < resizeBorderSize + componentInsets.left) {
                    resizeDirection = SOUTH_WEST;
                }
                else if (componentInsets.right > 0 && e.getX() > component.getWidth() - resizeBorderSize - componentInsets.right) {
                    resizeDirection = SOUTH_EAST;
                }
                else {
                    resizeDirection = SOUTH;
                }
            }

            // The cursor goes on the top-level glass pane, made visible, so it keeps showing
            // throughout the resize even when the pointer leaves the component; mouseReleased
            // restores and hides it. For a frame showing as autohide, the four side directions use
            // JideCursors predefined cursors instead of the AWT resize cursors; corners always use
            // AWT cursors.
            Cursor targetCursor = Cursor.getDefaultCursor();
            switch (resizeDirection) {
                case SOUTH:
                    targetCursor = frame != null && frame.isAutohideShowing() ? JideCursors.getPredefinedCursor(21) : Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
                    break;
                case NORTH:
                    targetCursor = frame != null && frame.isAutohideShowing() ? JideCursors.getPredefinedCursor(21) : Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
                    break;
                case WEST:
                    targetCursor = frame != null && frame.isAutohideShowing() ? JideCursors.getPredefinedCursor(20) : Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
                    break;
                case EAST:
                    targetCursor = frame != null && frame.isAutohideShowing() ? JideCursors.getPredefinedCursor(20) : Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
                    break;
                case NORTH_WEST:
                    targetCursor = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
                    break;
                case SOUTH_EAST:
                    targetCursor = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
                    break;
                case NORTH_EAST:
                    targetCursor = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
                    break;
                case SOUTH_WEST:
                    targetCursor = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
                    break;
                default:
                    break;
            }
            // Only these four top-level types get the glass-pane cursor; under any other ancestor
            // the resize still begins but without the cursor change.
            Component topLevelAncestor = component.getTopLevelAncestor();
            if (topLevelAncestor instanceof JFrame) {
                ((JFrame) topLevelAncestor).getGlassPane().setVisible(true);
                ((JFrame) topLevelAncestor).getGlassPane().setCursor(targetCursor);
            }
            else if (topLevelAncestor instanceof JApplet) {
                ((JApplet) topLevelAncestor).getGlassPane().setVisible(true);
                ((JApplet) topLevelAncestor).getGlassPane().setCursor(targetCursor);
            }
            else if (topLevelAncestor instanceof JWindow) {
                ((JWindow) topLevelAncestor).getGlassPane().setVisible(true);
                ((JWindow) topLevelAncestor).getGlassPane().setCursor(targetCursor);
            }
            else if (topLevelAncestor instanceof JDialog) {
                ((JDialog) topLevelAncestor).getGlassPane().setVisible(true);
                ((JDialog) topLevelAncestor).getGlassPane().setCursor(targetCursor);
            }

            dockingManager.beginResizingFrame(component, resizeDirection);
        }
    }

    /**
     * Depending on where the drag happens, reorders tabs, pauses or continues a frame drag, or
     * computes new bounds for the resize chosen in mousePressed.
     */
    public void mouseDragged(MouseEvent e) {
        initDockingManager();
        if (dockingManager == null) {
            return;
        }

        // A drag that stays inside a child source other than a gripper, frame or tabbed pane is
        // handled in place: on the tab panel it reorders tabs, and on a docked frame it pauses the
        // frame drag instead of moving it.
        if (frame == null || frame.isDockable()) {
            if (!(e.getSource() instanceof Gripper || e.getSource() instanceof DockableFrame || e.getSource() instanceof DockTabbedPane) && ((Component) e.getSource()).contains(e.getPoint())) {
                // Tab reordering needs more than one tab and permission from the manager; when not
                // allowed the method returns without pausing or forwarding the drag.
                if (tabbedPane != null && e.getSource() == ((JideTabbedPaneUI) tabbedPane.getUI()).getTabPanel() && tabbedPane.getTabCount() > 1) {
                    if (!dockingManager.isTabReorderAllowed()) {
                        return;
                    }

                    dockingManager.pauseDragFrame();
                    int index = -1;
                    // The first snapshot rectangle containing the pointer gives the target index;
                    // tabBounds is null when no tab-panel press recorded a snapshot.
                    if (tabBounds != null) {
                        for (int i = 0; i < tabBounds.length; i++) {
                            if (tabBounds[i].contains(e.getPoint())) {
                                index = i;
                                break;
                            }
                        }
                    }
                    // A pointer over no tab, or over the tab already selected, leaves the order
                    // unchanged.
                    if (index == -1 || index == tabbedPane.getSelectedIndex()) {
                        return;
                    }
                    tabbedPane.moveSelectedTabTo(index);
                    return;
                }
                else if (frame != null && frame.isDocked()) {
                    dockingManager.pauseDragFrame();
                    return;
                }
            }
        }

        // Null when no press was recorded or the release already cleared it; the field is static,
        // so a release seen by any listener instance clears it for all of them.
        if (initialBounds == null) {
            return;
        }

        Point glassPoint = SwingUtilities.convertPoint((Component) e.getSource(), e.getX(), e.getY(),
                (Component) ((Dockable) component).getDockingManager().getRootPaneContainer());
        // Deltas are start minus current, so they are positive when the mouse moved left or up.
        // Example: startX 400 and current x 380 give deltaX = 20.
        int deltaX = startX - glassPoint.x;
        int deltaY = startY - glassPoint.y;

        // Frame drags forward the absolute glass point, not the delta; maximized and autohide
        // frames are not moved, and only the left button drags.
        if (frame != null && isDragArea(e)) {
            if (!frame.isDockable() && frame.isDocked()) {
                return;
            }
            if (frame.isMaximized() || frame.isAutohide() || frame.isAutohideShowing()) {
                return;
            }
            if (SwingUtilities.isLeftMouseButton(e)) {
                dockingManager.dragFrame(frame, glassPoint.x, glassPoint.y, PortingUtils.getMouseModifiers(e));
            }
        }
        else if (tabbedPane != null && e.getSource() == ((JideTabbedPaneUI) tabbedPane.getUI()).getTabPanel()) {
            // Tab-panel drags move the selected frame under the same rules as a frame drag.
            DockableFrame frame = (DockableFrame) tabbedPane.getSelectedComponent();
            if (frame != null && !frame.isDockable() && frame.isDocked()) {
                return;
            }
            if (frame.isMaximized()) {
                return;
            }
            if (frame.isAutohide() || frame.isAutohideShowing()) {
                return;
            }
            if (SwingUtilities.isLeftMouseButton(e)) {
                dockingManager.dragFrame(frame, glassPoint.x, glassPoint.y, PortingUtils.getMouseModifiers(e));
            }
        }
        else {
            // The same refusal checks as in mousePressed are repeated, so a resize cannot proceed
            // if the manager or frame state changed since the press.
            if (!dockingManager.isResizable())
                return;

            if (frame != null && !frame.isSlidingAutohide()) {
                return;
            }

            final Dimension minimum;
            final Dimension maximum;
            minimum = component.getMinimumSize();
            maximum = component.getMaximumSize();

            // A wrapped component's position is read from its HeavyweightWrapper parent, matching
            // the bounds captured in mousePressed.
            int x = component.getParent() instanceof HeavyweightWrapper ? component.getParent().getX() : component.getX();
            int y = component.getParent() instanceof HeavyweightWrapper ? component.getParent().getY() : component.getY();

            // get the restriction rectangle
            Rectangle restrictRectangle = (component instanceof DockTabbedPane)
                    ? new Rectangle(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE)
                    : (component.getParent() instanceof HeavyweightWrapper ? component.getParent().getParent().getBounds() : component.getParent().getBounds());

            // Left and top start at the current position and are only replaced by directions that
            // move the left or top edge. The restriction rectangle above is unbounded for a tabbed
            // pane; otherwise only its width and height are used, as limits on the right and
            // bottom edges.
            int finalLeft = x;
            int finalTop = y;
            int finalWidth;
            int finalHeight;

            switch (resizeDirection) {
                // Moving up makes deltaY positive and grows the height while raising the top.
                // Clamp to minimum and maximum height, then keep the top at 0 or below. Example: y
                // 50, height 200, minimum 100; dragging down 150 gives deltaY -150, height 50 <
                // 100, so deltaY becomes -100, giving top 150 and height 100.
                case NORTH:
                    finalHeight = initialBounds.height + deltaY;
                    if (finalHeight < minimum.height) {
                        deltaY = -(initialBounds.height - minimum.height);
                    }
                    else if (finalHeight > maximum.height) {
                        deltaY = maximum.height - initialBounds.height;
                    }
                    if (initialBounds.y - deltaY < 0) {
                        deltaY = initialBounds.y;
                    }

                    finalLeft = initialBounds.x;
                    finalTop = initialBounds.y - deltaY;
                    finalWidth = initialBounds.width;
                    finalHeight = initialBounds.height + deltaY;
                    break;
                // Combines the NORTH clamping for height and top with the EAST clamping for width
                // and right edge; the left edge stays where it started.
                case NORTH_EAST:
                    finalHeight = initialBounds.height + deltaY;
                    if (finalHeight < minimum.height) {
                        deltaY = -(initialBounds.height - minimum.height);
                    }
                    else if (finalHeight > maximum.height) {
                        deltaY = maximum.height - initialBounds.height;
                    }
                    if (initialBounds.y - deltaY < 0) {
                        deltaY = initialBounds.y;
                    }

                    finalWidth = initialBounds.width - deltaX;
                    if (finalWidth < minimum.width) {
                        deltaX = initialBounds.width - minimum.width;
                    }
                    else if (finalWidth > maximum.width) {
                        deltaX = -(maximum.width - initialBounds.width);
                    }
                    if (initialBounds.x + initialBounds.width - deltaX > restrictRectangle.width) {
                        deltaX = initialBounds.x + initialBounds.width - restrictRectangle.width;
                    }

                    finalLeft = initialBounds.x;
                    finalTop = initialBounds.y - deltaY;
                    finalWidth = initialBounds.width - deltaX;
                    finalHeight = initialBounds.height + deltaY;
                    break;
                case EAST:
                    // Moving right makes deltaX negative and widens the component. Example: x 10,
                    // width 300, restriction width 400; dragging right 150 gives width 450, and if
                    // the maximum allows it the right edge 10 + 450 = 460 exceeds 400, so deltaX
                    // becomes 310 - 400 = -90 and the width is 390.
                    finalWidth = initialBounds.width - deltaX;
                    if (finalWidth < minimum.width) {
                        deltaX = initialBounds.width - minimum.width;
                    }
                    else if (finalWidth > maximum.width) {
                        deltaX = -(maximum.width - initialBounds.width);
                    }
                    if (initialBounds.x + initialBounds.width - deltaX > restrictRectangle.width) {
                        deltaX = initialBounds.x + initialBounds.width - restrictRectangle.width;
                    }

                    finalWidth = initialBounds.width - deltaX;
                    finalHeight = initialBounds.height;
                    break;
                case SOUTH_EAST:
                    // Combines the EAST rules for width with the SOUTH rules for height; the
                    // top-left corner stays fixed.
                    finalWidth = initialBounds.width - deltaX;
                    if (finalWidth < minimum.width) {
                        deltaX = initialBounds.width - minimum.width;
                    }
                    else if (finalWidth > maximum.width) {
                        deltaX = -(maximum.width - initialBounds.width);
                    }
                    if (initialBounds.x + initialBounds.width - deltaX > restrictRectangle.width) {
                        deltaX = initialBounds.x + initialBounds.width - restrictRectangle.width;
                    }

                    finalHeight = initialBounds.height - deltaY;
                    if (finalHeight < minimum.height) {
                        deltaY = initialBounds.height - minimum.height;
                    }
                    else if (finalHeight > maximum.height) {
                        deltaY = -(maximum.height - initialBounds.height);
                    }
                    if (initialBounds.y + initialBounds.height - deltaY > restrictRectangle.height) {
                        deltaY = initialBounds.y + initialBounds.height - restrictRectangle.height;
                    }

                    finalWidth = initialBounds.width - deltaX;
                    finalHeight = initialBounds.height - deltaY;
                    break;
                case SOUTH:
                    // Moving down makes deltaY negative and grows the height; the bottom edge, y
                    // plus height, may not pass the restriction rectangle's height.
                    finalHeight = initialBounds.height - deltaY;
                    if (finalHeight < minimum.height) {
                        deltaY = initialBounds.height - minimum.height;
                    }
                    else if (finalHeight > maximum.height) {
                        deltaY = -(maximum.height - initialBounds.height);
                    }
                    if (initialBounds.y + initialBounds.height - deltaY > restrictRectangle.height) {
                        deltaY = initialBounds.y + initialBounds.height - restrictRectangle.height;
                    }

                    finalWidth = initialBounds.width;
                    finalHeight = initialBounds.height - deltaY;
                    break;
                case SOUTH_WEST:
                    // Combines the SOUTH rules for height with the WEST rules for width and left
                    // edge; the top stays where it started.
                    finalHeight = initialBounds.height - deltaY;
                    if (finalHeight < minimum.height) {
                        deltaY = initialBounds.height - minimum.height;
                    }
                    else if (finalHeight > maximum.height) {
                        deltaY = -(maximum.height - initialBounds.height);
                    }
                    if (initialBounds.y + initialBounds.height - deltaY > restrictRectangle.height) {
                        deltaY = initialBounds.y + initialBounds.height - restrictRectangle.height;
                    }

                    finalWidth = initialBounds.width + deltaX;
                    if (finalWidth < minimum.width) {
                        deltaX = -(initialBounds.width - minimum.width);
                    }
                    else if (finalWidth > maximum.width) {
                        deltaX = maximum.width - initialBounds.width;
                    }
                    if (initialBounds.x - deltaX < 0) {
                        deltaX = initialBounds.x;
                    }

                    finalLeft = initialBounds.x - deltaX;
                    finalTop = initialBounds.y;
                    finalWidth = initialBounds.width + deltaX;
                    finalHeight = initialBounds.height - deltaY;
                    break;
                case WEST:
                    // Moving left makes deltaX positive, widening the component and moving its
                    // left edge left by the same amount, but never past x = 0. Example: x 30,
                    // width 200; dragging left 50 gives deltaX 50, and since 30 - 50 < 0, deltaX
                    // becomes 30, giving left 0 and width 230.
                    finalWidth = initialBounds.width + deltaX;
                    if (finalWidth < minimum.width) {
                        deltaX = -(initialBounds.width - minimum.width);
                    }
                    else if (finalWidth > maximum.width) {
                        deltaX = maximum.width - initialBounds.width;
                    }
                    if (initialBounds.x - deltaX < 0) {
                        deltaX = initialBounds.x;
                    }

                    finalLeft = initialBounds.x - deltaX;
                    finalTop = initialBounds.y;
                    finalWidth = initialBounds.width + deltaX;
                    finalHeight = initialBounds.height;
                    break;
                case NORTH_WEST:
                    // Applies the WEST rules to width and left and the NORTH rules to height and
                    // top, so both the left and top edges move.
                    finalWidth = initialBounds.width + deltaX;
                    if (finalWidth < minimum.width) {
                        deltaX = -(initialBounds.width - minimum.width);
                    }
                    else if (finalWidth > maximum.width) {
                        deltaX = maximum.width - initialBounds.width;
                    }
                    if (initialBounds.x - deltaX < 0) {
                        deltaX = initialBounds.x;
                    }

                    finalHeight = initialBounds.height + deltaY;
                    if (finalHeight < minimum.height) {
                        deltaY = -(initialBounds.height - minimum.height);
                    }
                    else if (finalHeight > maximum.height) {
                        deltaY = maximum.height - initialBounds.height;
                    }
                    if (initialBounds.y - deltaY < 0) {
                        deltaY = initialBounds.y;
                    }

                    finalLeft = initialBounds.x - deltaX;
                    finalTop = initialBounds.y - deltaY;
                    finalWidth = initialBounds.width + deltaX;
                    finalHeight = initialBounds.height + deltaY;
                    break;
                default:
                    // RESIZE_NONE reaches here, so a drag after a press that chose no direction
                    // changes nothing.
                    return;
            }

            // A frame showing as autohide is kept inside the docked frame container, whose bounds
            // are converted into the component's parent's coordinates; left and top are raised to
            // the container origin and width and height capped to its size, each clamp applied on
            // its own.
            if (frame != null && frame.isAutohideShowing()) {
                Rectangle hintRect = dockingManager.getDockedFrameContainer().getBounds();
                hintRect = SwingUtilities.convertRectangle(dockingManager.getDockedFrameContainer().getParent(), hintRect, component.getParent());

                if (finalTop < hintRect.y) {
                    finalTop = hintRect.y;
                }
                if (finalLeft < hintRect.x) {
                    finalLeft = hintRect.x;
                }
                if (finalWidth > hintRect.width) {
                    finalWidth = hintRect.width;
                }
                if (finalHeight > hintRect.height) {
                    finalHeight = hintRect.height;
                }
            }

            // The manager receives the final bounds; this listener never sets them on the
            // component directly.
            dockingManager.resizingFrame(component, finalLeft, finalTop, finalWidth, finalHeight);
        }
    }

    /**
     * Ends the drag or resize begun by the press, then resets all gesture state.
     */
    public void mouseReleased(MouseEvent e) {
        initDockingManager();
        if (dockingManager == null) {
            return;
        }

        if (e.isPopupTrigger()) {
            if (dockingManager.isShowContextMenu()) {
                handlePopup(e);
            }
        }

        // Cleared before the skipRelease check so the shared starting bounds are dropped even when
        // the release is otherwise ignored.
        initialBounds = null;
        if (skipRelease) {
            skipRelease = false;
            return;
        }

        // No resize direction means the press was treated as a drag: a frame listener always ends
        // dragging its frame, and a tab-panel release ends dragging the selected frame and drops
        // the tab snapshot.
        if (resizeDirection == RESIZE_NONE) {
            if (frame != null) {
                dockingManager.endDraggingFrame(frame);
                return;
            }
            else if (tabbedPane != null && e.getSource() == ((JideTabbedPaneUI) tabbedPane.getUI()).getTabPanel()) {
                DockableFrame frame = (DockableFrame) tabbedPane.getSelectedComponent();
                dockingManager.endDraggingFrame(frame);
                tabBounds = null;
                return;
            }
        }
        else {
            // Undoes the glass-pane cursor and visibility set in mousePressed before the manager
            // ends the resize.
            Component topLevelAncestor = component.getTopLevelAncestor();
            if (topLevelAncestor instanceof JFrame) {
                ((JFrame) component.getTopLevelAncestor()).getGlassPane().setCursor(Cursor.getDefaultCursor());
                ((JFrame) component.getTopLevelAncestor()).getGlassPane().setVisible(false);
            }
            else if (topLevelAncestor instanceof JApplet) {
                ((JApplet) topLevelAncestor).getGlassPane().setCursor(Cursor.getDefaultCursor());
                ((JApplet) topLevelAncestor).getGlassPane().setVisible(false);
            }
            else if (topLevelAncestor instanceof JWindow) {
                ((JWindow) topLevelAncestor).getGlassPane().setCursor(Cursor.getDefaultCursor());
                ((JWindow) topLevelAncestor).getGlassPane().setVisible(false);
            }
            else if (topLevelAncestor instanceof JDialog) {
                ((JDialog) topLevelAncestor).getGlassPane().setCursor(Cursor.getDefaultCursor());
                ((JDialog) topLevelAncestor).getGlassPane().setVisible(false);
            }

            dockingManager.endResizingFrame(component);
        }

        // Reset so the next gesture starts from clean offsets and no direction.
        startX = startY = 0;
        pressOffsetX = pressOffsetY = 0;
        initialBounds = null;
        resizeDirection = RESIZE_NONE;
    }

    /**
     * Gives hover feedback by putting a resize cursor on the component itself, not the glass pane;
     * it only acts for a frame listener whose frame is showing as a sliding autohide panel and
     * whose manager allows resizing.
     */
    public void mouseMoved(MouseEvent e) {
        if (frame == null || component == null) {
            return;
        }
        if (!frame.isAutohideShowing()) {
            return;
        }
        if (!frame.isSlidingAutohide()) {
            return;
        }
        initDockingManager();
        if (!dockingManager.isResizable()) {
            return;
        }

        // Uses the same border classification as mousePressed; setting the cursor to null makes
        // the component show its parent's cursor again.
        if (e.getSource() == component) {
            if (!(component.getTopLevelAncestor() instanceof FloatingContainer) && component instanceof DockableFrame && ((DockableFrame) component).isDocked()
                    || component instanceof DockTabbedPane && !(component.getTopLevelAncestor() instanceof FloatingContainer)) {
                return;
            }

            // In a floating container holding more than one dockable, only a floated frame gets
            // resize cursors.
            if ((component.getTopLevelAncestor() instanceof FloatingContainer) && !(component instanceof DockableFrame && ((DockableFrame) component).isFloated())
                    && DockingLayoutUtils.countDockables(((FloatingContainer) component.getTopLevelAncestor()).getContentPane()) > 1) {
                return;
            }

            final Insets componentInsets = component.getInsets();

            if (component instanceof DockTabbedPane) {
                if (e.getX() >= component.getWidth() - componentInsets.right) { // Right
                    if (componentInsets.bottom > 0 && e.getY() > component.getHeight() - resizeBorderSize - componentInsets.bottom) {
                        component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                    }
                    else {
                        component.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                    }
                }
                else if (e.getY() < component.getHeight() - componentInsets.bottom) { // not on the border
                    component.setCursor(null);
                }
                else if (componentInsets.right > 0 && e.getX() > component.getWidth() - resizeBorderSize - componentInsets.right) { // Bottom
                    component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                }
                else {
                    component.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                }
                return;
            }

            if (e.getX() <= componentInsets.left) { // Left
                if (componentInsets.top > 0 && e.getY() < resizeBorderSize + componentInsets.top) {
                    component.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                }
                else if (componentInsets.bottom > 0 && e.getY() > component.getHeight() - resizeBorderSize - componentInsets.bottom) {
                    component.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                }
                else {
                    component.setCursor(frame != null && frame.isAutohideShowing() ? JideCursors.getPredefinedCursor(20) : Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
                }
            }
            else if (e.getX() >= component.getWidth() - componentInsets.right) { // Right
                if (componentInsets.top > 0 && e.getY() < resizeBorderSize + componentInsets.top) {
                    component.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                }
                else if (componentInsets.bottom > 0 && e.getY() > component.getHeight() - resizeBorderSize - componentInsets.bottom) {
                    component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                }
                else {
                    component.setCursor(frame != null && frame.isAutohideShowing() ? JideCursors.getPredefinedCursor(20) : Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                }
            }
            else if (e.getY() <= componentInsets.top) { // Top
                if (componentInsets.left > 0 && e.getX() < resizeBorderSize + componentInsets.left) {
                    component.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                }
                else if (componentInsets.right > 0 && e.getX() > component.getWidth() - resizeBorderSize - componentInsets.right) {
                    component.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                }
                else {
                    component.setCursor(frame != null && frame.isAutohideShowing() ? JideCursors.getPredefinedCursor(21) : Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                }
            }
            else if (e.getY() < component.getHeight() - componentInsets.bottom) { // not on the border
                component.setCursor(null);
            }
            else { // Bottom
                if (componentInsets.left > 0 && e.getX() < resizeBorderSize + componentInsets.left) {
                    component.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                }
                else if (componentInsets.right > 0 && e.getX() > component.getWidth() - resizeBorderSize - componentInsets.right) {
                    component.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                }
                else {
                    component.setCursor(frame != null && frame.isAutohideShowing() ? JideCursors.getPredefinedCursor(21) : Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                }
            }
        }
        else {
            // Moving over a child such as the title pane clears any resize cursor left from the
            // border.
            component.setCursor(null);
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    /**
     * Restores the default cursor when the pointer leaves a frame, so a resize cursor set by
     * mouseMoved does not linger; tabbed pane listeners do nothing.
     */
    public void mouseExited(MouseEvent e) {
        if (frame == null) {
            return;
        }
        frame.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Maps a left double click to the manager's double-click action: 0 calls toggleState and 1
     * calls toggleMaximizeState, while any other value does nothing.
     */
    public void mouseClicked(MouseEvent e) {
        if (e.isPopupTrigger()) {
            if (dockingManager.isShowContextMenu()) {
                handlePopup(e);
            }
        }
        if (dockingManager == null) {
            return;
        }

        if (e.isPopupTrigger()) {
            if (dockingManager.isShowContextMenu()) {
                handlePopup(e);
            }
        }

        // Only the second click of a left-button double click goes on; single clicks and other
        // buttons stop here.
        if (e.getClickCount() != 2 || !SwingUtilities.isLeftMouseButton(e)) {
            return;
        }

        final Object eSource = e.getSource();
        int action;
        // A title-pane double click toggles the listener's own frame, passing false to
        // toggleState.
        if (frame != null && eSource == frame.getUI().getTitlePane()) {
            action = dockingManager.getDoubleClickAction();
            if (action == 0) {
                dockingManager.toggleState(frame, false);
                return;
            }
            action = dockingManager.getDoubleClickAction();
            if (action == 1) {
                dockingManager.toggleMaximizeState(frame);
            }
            return;
        }
        else {
            // A gripper double click is handled like a title-pane double click, acting on this
            // listener's frame.
            if (eSource instanceof Gripper) {
                action = dockingManager.getDoubleClickAction();
                if (action == 0) {
                    dockingManager.toggleState(frame, false);
                    return;
                }
                action = dockingManager.getDoubleClickAction();
                if (action == 1) {
                    dockingManager.toggleMaximizeState(frame);
                }
                return;
            }
            else {
                if (tabbedPane == null) {
                    return;
                }
            }
        }

        // Tabbed pane listeners only react on the tab panel, and act on the selected frame,
        // passing true to toggleState.
        if (e.getSource() != ((JideTabbedPaneUI) tabbedPane.getUI()).getTabPanel()) {
            return;
        }

        DockableFrame frame = (DockableFrame) tabbedPane.getSelectedComponent();
        action = dockingManager.getDoubleClickAction();
        if (action == 0) {
            dockingManager.toggleState(frame, true);
            return;
        }
        action = dockingManager.getDoubleClickAction();
        if (action == 1) {
            dockingManager.toggleMaximizeState(frame);
        }
    }

    /**
     * When the frame shows a gripper and the manager limits dragging to grippers, only a gripper
     * counts; otherwise the title pane or any gripper does. It reads frame without a null check,
     * so callers test frame first.
     */
    private boolean isDragArea(MouseEvent e) {
        final Object eSource = e.getSource();
        return frame.isShowGripper() && dockingManager.isDragGripperOnly() ? eSource instanceof Gripper : (eSource == frame.getUI().getTitlePane() || eSource instanceof Gripper);
    }

    /**
     * Shows the context menu for the frame when the trigger is on its title pane (last argument
     * false), or for the tab under the pointer on the tab panel (true). The event is consumed on
     * every path, including an empty tab-panel spot where no menu appears.
     */
    private void handlePopup(MouseEvent e) {
        final Object eSource = e.getSource();
        if (frame != null && eSource == frame.getUI().getTitlePane()) {
            dockingManager.showContextMenu((Component) eSource, e.getPoint(), frame, false);
            e.consume();
            return;
        }
        else if (tabbedPane == null) {
            e.consume();
            return;
        }

        if (e.getSource() == ((JideTabbedPaneUI) tabbedPane.getUI()).getTabPanel()) {
            final Point point = SwingUtilities.convertPoint((Component) e.getSource(), e.getPoint(), tabbedPane);
            int tabIndex = tabbedPane.getTabAtLocation(point.x, point.y);
            if (tabIndex != -1) {
                dockingManager.showContextMenu((Component) e.getSource(), e.getPoint(), (DockableFrame) tabbedPane.getComponentAt(tabIndex), true);
            }
        }
        e.consume();
    }
}
