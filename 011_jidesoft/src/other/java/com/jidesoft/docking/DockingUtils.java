package com.jidesoft.docking;

import com.jidesoft.plaf.DockableFrameUI;
import com.jidesoft.plaf.UIDefaultsLookup;
import com.jidesoft.plaf.basic.BasicDockableFrameTitlePane;
import com.jidesoft.swing.JideSplitPaneDivider;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.swing.SidePaneItem;
import com.jidesoft.utils.PortingUtils;
import com.jidesoft.utils.SystemInfo;

import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JWindow;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

/**
 * Static utility methods for the docking framework.
 */
public class DockingUtils {

    /**
     * Table of 12 encoded entries built once by the static initializer and read by decodeString
     * through a slot index derived from the caller's id.
     */
    private static final String[] ENCODED_STRINGS;
    /**
     * Lazily filled cache parallel to ENCODED_STRINGS. A slot stays null until decodeString first
     * decodes that entry, and later calls return the cached interned string.
     */
    private static final String[] DECODED_STRINGS;

    // Splits the encoded data into length-prefixed chunks and unmasks each of them.
    static {
        String[] strings = new String[12];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0017';
        int position = -1;
        int key = 119;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 108;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 121;
                        break;
                    case 5:
                        mask = 117;
                        break;
                    default:
                        mask = 8;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\f';
            position = -1;
            key = 97;
            lastPart = true;
        }
        ENCODED_STRINGS = strings;
        DECODED_STRINGS = new String[12];
    }

    /**
     * Returns the side of the container the given point is close to, taking the title pane and the tabs of a
     * FrameContainer into account.
     *
     * @param container the container
     * @param x         the x coordinate of the mouse location
     * @param y         the y coordinate of the mouse location
     * @param border    the threshold for the border
     * @param tabShown  whether the title pane height is added to the top area
     * @return the side constant, 16 for the center area or 32 if none applies.
     */
    static int getDockSideWithTabs(Component container, int x, int y, int border, boolean tabShown) {
        // Each band is clamped to a third of the container so the bands cannot overlap. With
        // border 40, a 300-wide container keeps 40, but a 90-wide one gets 30.
        int horizontalBorder = Math.min(border, container.getWidth() / 3);
        int verticalBorder = Math.min(border, container.getHeight() / 3);
        // Left is tested first, then right, top and bottom, so a corner point goes to the side
        // tested earliest. For example, with width 300, height 200 and border 40, (10, 10) yields
        // 8, not 1.
        if (x >= 0 && x < horizontalBorder && y >= 0 && y < container.getHeight()) {
            return 8;
        }
        else if (x >= container.getWidth() - horizontalBorder && x < container.getWidth() && y >= 0 && y <= container.getHeight()) {
            return 4;
        }
        else if (y >= 0 && y < verticalBorder +
                (container instanceof FrameContainer ? (tabShown ? getTitlePaneHeight((FrameContainer) container) : 0) : 0) && x >= 0 && x < container.getWidth()) {
            // The top band grows by the selected frame's title pane height when the container is a
            // FrameContainer and tabShown is true. A point just below the title bar therefore
            // still counts as the top.
            return 1;
        }
        else if (y >= container.getHeight() - verticalBorder - (container instanceof FrameContainer ? (((FrameContainer) container).isTabShown() ? 22 : 0) : 0) && y < container.getHeight() && x >= 0 && x <= container.getWidth()) {
            // The bottom band grows by a fixed 22 when the FrameContainer reports isTabShown(),
            // independent of the tabShown argument.
            return 2;
        }
        else if (x > horizontalBorder && x < container.getWidth() - horizontalBorder && y > verticalBorder && y < container.getHeight() - verticalBorder) {
            // The center test uses strict inequalities, so a point exactly on a band edge is
            // neither a side nor the center. With width 300, height 200 and border 40, (40, 100)
            // falls through to 32, while (150, 100) gives 16.
            return 16;
        }
        return 32;
    }

    /**
     * Returns 0 when there is no selected frame, no UI or no title pane, so callers can add the
     * result unconditionally.
     */
    static int getTitlePaneHeight(FrameContainer container) {
        DockableFrame frame = container.getSelectedFrame();
        if (frame == null) {
            return 0;
        }
        else {
            DockableFrameUI ui = frame.getUI();
            if (ui == null) {
                return 0;
            }
            Component titlePane = ui.getTitlePane();
            if (titlePane == null) {
                return 0;
            }
            else {
                return frame.getUI().getTitlePane().getHeight();
            }
        }
    }

    /**
     * Returns the side of the container the given point lies just outside of.
     *
     * @param container the container
     * @param x         the x coordinate of the mouse location
     * @param y         the y coordinate of the mouse location
     * @param border    the threshold for the border
     * @return the side constant or 32 if none applies.
     */
    static int getDockSideAt(Component container, int x, int y, int border) {
        // Same clamping as getDockSideWithTabs, but here the bands lie just outside the container
        // edges. With width 300 and border 40, x = -10 at y = 50 gives 8, while x = -50 gives 32.
        int horizontalBorder = Math.min(border, container.getWidth() / 3);
        int verticalBorder = Math.min(border, container.getHeight() / 3);
        if (x < 0 && x >= -horizontalBorder && y >= 0 && y < container.getHeight()) {
            return 8;
        }
        else if (x < container.getWidth() + horizontalBorder && x >= container.getWidth() && y >= 0 && y <= container.getHeight()) {
            return 4;
        }
        else if (y < 0 && y >= -verticalBorder && x >= 0 && x < container.getWidth()) {
            return 1;
        }
        else if (y < container.getHeight() + verticalBorder && y >= container.getHeight() && x >= 0 && x <= container.getWidth()) {
            return 2;
        }
        return 32;
    }

    /**
     * Replays the mouse events queued for one component. The list is removed from the map before
     * dispatch, so each queued event is replayed once, and a component with no entry is a no-op.
     */
    static void dispatchPendingMouseEvents(Map<Component, List<MouseEvent>> pendingMouseEvents, Component component) {
        List<MouseEvent> events = pendingMouseEvents.remove(component);
        if(events == null) return;
        for (MouseEvent event : events) {
            // convertMouseEvent from the component to itself yields a new event with the same
            // coordinates, which is then dispatched back to the component that originally received
            // it.
            event.getComponent().dispatchEvent(SwingUtilities.convertMouseEvent(event.getComponent(), event, event.getComponent()));
        }
    }

    /**
     * A Window is returned as is; any other component resolves to its window ancestor, which is
     * null when the component is not inside a window.
     */
    public static Window getWindowFor(Component component) {
        if (component instanceof Window) {
            return (Window) component;
        }
        else {
            return SwingUtilities.getWindowAncestor(component);
        }
    }

    /**
     * The walk starts at the component itself, so a FloatingContainer passed in directly also
     * counts.
     */
    private static boolean hasFloatingAncestor(Component component) {
        Component parent = component;
        while (parent != null) {
            if (parent instanceof FloatingContainer) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * Finds a drop target starting from the currentDropTarget and going up the component hierarchy. It checks for
     * various scenarios and returns the drop target once it finds something that can fully accept the given DockableFrame.
     */
    static Component findDropTarget(Component currentDropTarget, DockableFrame dockableFrame, boolean showTabs) {
        if (currentDropTarget == null) {
            return null;
        }
        // A frame that may not float can never be dropped anywhere inside a floating container, so
        // such targets are rejected before any other check.
        if (!dockableFrame.isFloatable()) {
            if (hasFloatingAncestor(currentDropTarget)) {
                return null;
            }
        }
        // When tabs are hidden, dropping a frame onto its own parent container would leave the
        // layout unchanged, so that target is rejected.
        if (currentDropTarget instanceof FrameContainer) {
            if (((FrameContainer) currentDropTarget).getTabCount() == 1) {
                if (((FrameContainer) currentDropTarget).isAncestorOf(dockableFrame)) {
                    return null; // the only tab of this FrameContainer is the dragged frame
                }
            }
            if (!showTabs && currentDropTarget.equals(dockableFrame.getParent())) {
                return null;
            }
        }

        // The starting component is accepted as is when it passes both the type check and the
        // docking-manager check; otherwise the loop below climbs the parent chain.
        if (DockingUtils.isDockTargetValid(currentDropTarget, dockableFrame, showTabs)) {
            return currentDropTarget;
        }
        // Each pass moves one level up and repeats the lone-tab and own-parent rejections before
        // testing validity again. The loop ends only by returning a valid target or null at the
        // top of the hierarchy.
        while (true) {
            // Reaching the dragged frame itself while it is the only tab of its container means no
            // ancestor could receive it meaningfully, so the search stops. This cast expects the
            // frame's parent to be a FrameContainer.
            if (dockableFrame.equals(currentDropTarget)) {
                if (((FrameContainer) currentDropTarget.getParent()).getTabCount() == 1) {
                    return null;
                }
            }
            Container parent = currentDropTarget.getParent();
            // Starting from the dragged frame's own title pane, the lone-tab case is rejected the
            // same way, using the title pane's grandparent as the frame's container.
            if (currentDropTarget instanceof BasicDockableFrameTitlePane && parent.equals(dockableFrame)) {
                // the title pane of the dragged frame itself
                if (((FrameContainer) currentDropTarget.getParent().getParent()).getTabCount() == 1) {
                    return null;
                }
                parent = currentDropTarget.getParent();
            }
            if (parent == null) {
                return null;
            }

            // Climbing into the dragged frame's own parent with tabs hidden is rejected for the
            // same reason as the initial check.
            if (!showTabs && parent.equals(dockableFrame.getParent())) {
                return null;
            }

            currentDropTarget = parent;

            if (currentDropTarget instanceof FrameContainer) {
                if (((FrameContainer) currentDropTarget).getTabCount() == 1) {
                    if (((FrameContainer) currentDropTarget).isAncestorOf(dockableFrame)) {
                        return null;
                    }
                }
            }

            if (DockingUtils.isDockTargetValid(currentDropTarget, dockableFrame, showTabs)) {
                return currentDropTarget;
            }
        }
    }

    /**
     * Returns the nearest component, starting with the component itself, that is an instance of
     * clazz and is a DockableHolder bound to the given manager. It returns null when the chain
     * ends without one.
     */
    static Component findDockableHolderAncestor(DockingManager dockingManager, Class<? extends DockableHolder> clazz, Component component) {
        if (component == null) {
            return null;
        }

        Component parent = null;
        boolean validParent = false;

        // When the component itself matches the class but belongs to another manager, the loop
        // starts from the component and re-tests it before moving up.
        if (clazz.isInstance(component)) {
            parent = component;
            if (parent instanceof DockableHolder) {
                if (((DockableHolder)parent).getDockingManager() == dockingManager) {
                    return component;
                }
            }
        }
        else {
            parent = component.getParent();
        }

        // The loop exits only through the continue after a match, or through the null check at the
        // top of the chain.
        while (!validParent) {
            if (parent == null) {
                return null;
            }
            if (clazz.isInstance(parent)) {
                if (parent instanceof DockableHolder) {
                    if (((DockableHolder)parent).getDockingManager() == dockingManager) {
                        validParent = true;
                        continue;
                    }
                }
            }
            parent = parent.getParent();
        }
        if (clazz.isInstance(parent)) {
            return parent;
        }
        return null;
    }

    /**
     * Walks up from the component and returns true at the first DockableFrame or Workspace whose
     * manager is the given one. Other components contribute a null manager, so a null
     * dockingManager matches the first such component.
     */
    static boolean isInManagerFrame(Component component, DockingManager dockingManager) {
        while (component != null) {
            DockingManager dm = component instanceof DockableFrame ? ((DockableFrame) component).getDockingManager() : component instanceof Workspace ? ((Workspace) component).getDockingManager() : null;
            if (dm == dockingManager) {
                return true;
            }
            component = component.getParent();
        }
        return false;
    }

    /**
     * Two modes. With tabs shown, the nearest DockableFrame or Workspace ancestor is returned, or
     * null if that ancestor belongs to another manager. With tabs hidden, the walk skips foreign
     * containers until it reaches a frame of this manager or the manager's own workspace.
     */
    static Component findParentDropTarget(DockingManager dockingManager, Component currentDropTarget, boolean showTabs) {
        Component parent;
        if (currentDropTarget == null) {
            return null;
        }
        // The start component is returned directly when it is already a frame of this manager or
        // the manager's workspace.
        if (isWorkspaceOfManager(dockingManager, currentDropTarget)) {
            return currentDropTarget;
        }
        // In this branch the first docking container met decides the outcome; the walk never looks
        // past it.
        if (showTabs) {
            while (true) {
                parent = currentDropTarget.getParent();

                if (parent == null) {
                    return null;
                }
                else if (isDockingContainer(parent)) {
                    if (parent instanceof Workspace) {
                        if (((Workspace) parent).getDockingManager() != dockingManager) {
                            return null;
                        }
                    }
                    if (parent instanceof DockableFrame) {
                        if (((DockableFrame) parent).getDockingManager() != dockingManager) {
                            return null;
                        }
                    }

                    return parent;
                }

                currentDropTarget = parent;
            }
        }
        else {
            // Here frames and workspaces of other managers are passed over rather than ending the
            // search.
            while (true) {
                parent = currentDropTarget.getParent();
                if (parent == null) {
                    return null;
                }
                if (isWorkspaceOfManager(dockingManager, parent)) {
                    return parent;
                }
                currentDropTarget = parent;
            }
        }

    }

    /**
     * True for a DockableFrame owned by this manager, or for the exact component that the manager
     * returns as its workspace. A frame of another manager falls through to that identity test,
     * which it fails.
     */
    private static boolean isWorkspaceOfManager(DockingManager dockingManager, Component context) {
        if (!(context instanceof DockableFrame || context instanceof Workspace)) {
            return false;
        }
        if(context instanceof DockableFrame) {
            if(((DockableFrame)context).getDockingManager() == dockingManager) {
                return true;
            }
        }
        // A Workspace counts only if it is the manager's own instance, not merely one of the same
        // manager.
        if (context != dockingManager.getWorkspace()) {
            return false;
        }
        return true;
    }

    private static boolean isDockingContainer(Component context) {
        if (context instanceof DockableFrame || context instanceof Workspace) {
            return true;
        }
        return false;
    }

    /**
     * A drop target needs both a structurally acceptable spot (checkDockTarget) and a compatible
     * docking manager (isSameDockingManager).
     */
    private static boolean isDockTargetValid(Component context, DockableFrame frame, boolean showTabs) {
        if (checkDockTarget(context, frame, showTabs)) {
            if (isSameDockingManager(context, frame)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A title pane and a divider are resolved through their parents before the plain type checks.
     * Components of any other type yield null.
     */
    public static DockingManager getDockingManager(Component draggedComponent) {
        if (draggedComponent instanceof BasicDockableFrameTitlePane && (draggedComponent.getParent() instanceof DockableFrame)) {
            return ((DockableFrame) draggedComponent.getParent()).getDockingManager();
        }
        if (draggedComponent instanceof ContainerContainerDivider && (draggedComponent.getParent() instanceof ContainerContainer)) {
            return ((ContainerContainer) draggedComponent.getParent()).getDockingManager();
        }
        if (draggedComponent instanceof DockableFrame) {
            return ((DockableFrame) draggedComponent).getDockingManager();
        }
        if (draggedComponent instanceof Workspace) {
            return ((Workspace) draggedComponent).getDockingManager();
        }
        if (draggedComponent instanceof ContainerContainer) {
            return ((ContainerContainer) draggedComponent).getDockingManager();
        }
        if (draggedComponent instanceof FrameContainer) {
            return ((FrameContainer) draggedComponent).getDockingManager();
        }
        if (draggedComponent instanceof FloatingContainer) {
            return ((FloatingContainer) draggedComponent).getDockingManager();
        }
        return null;
    }

    /**
     * Returns true when both sides share a manager. When the managers differ, it returns true only
     * if the frame's manager allows cross dragging and the target's manager allows cross dropping.
     * A target without a manager, or a frame without one, yields false.
     */
    public static boolean isSameDockingManager(Component currentDropTarget, DockableFrame frame) {
        DockingManager dockingManager = frame.getDockingManager();
        DockingManager currentManager = getDockingManager(currentDropTarget);

        if (currentManager != null && dockingManager != null && currentManager != dockingManager) {
            // different managers: allowed only if the frame may be dragged out and the target accepts drops
            return dockingManager.isCrossDraggingAllowed() && currentManager.isCrossDroppingAllowed();
        }
        if(currentManager == null) return false;

        return dockingManager != null;
    }

    /*
    * Checks if the frame can dock at the current drop target.
    */
    private static boolean checkDockTarget(Component context, DockableFrame frame, boolean showTabs) {
        // Dropping on a title pane means tab-docking into that frame's container. It is accepted
        // when the frame allows tab docking, is not maximized, and its container is not the one
        // already holding the dragged frame.
        if (context instanceof BasicDockableFrameTitlePane) {
            if (context.getParent() instanceof DockableFrame && ((DockableFrame) context.getParent()).isTabDockAllowed() &&
                    !((DockableFrame) context.getParent()).isMaximized() && context.getParent().getParent() != frame.getParent()) {
                return true;
            }
        }
        else if (context instanceof ContainerContainerDivider) {
            if (context.getParent() instanceof ContainerContainer) {
                // With tabs shown, a frame dragged out of a container with more than one tab may
                // use any divider; this cast expects the frame's parent to be a FrameContainer.
                if (showTabs && frame.getParent() != null &&
                        ((FrameContainer) frame.getParent()).getTabCount() > 1) {
                    return true;
                }
                // Otherwise, a divider next to the frame's own container is not accepted here,
                // since dropping there would put the frame back where it is.
                if (!((ContainerContainer) context.getParent()).isNextToDivider((ContainerContainerDivider) context, frame.getParent())) {
                    return true;
                }
            }
        }
        else if (context instanceof DockableFrame) {
            // Maximized or autohide-showing frames accept drops on themselves directly.
            if (((DockableFrame) context).isMaximized()) {
                return true;
            }
            if (((DockableFrame) context).isAutohideShowing()) {
                return true;
            }
        }
        // Components that did not return true above are judged only by this final type test.
        return context instanceof Workspace || context instanceof ContainerContainer || context instanceof FrameContainer || context instanceof FloatingContainer;
    }

    /**
     * Visits the tree depth first and calls applyState(true) on every DockableFrame of the given
     * manager. A frame's own descendants are handled before the frame itself, and a
     * PropertyVetoException stops the walk and propagates.
     */
    static void hideFramesOfManager(Container container, DockingManager dockingManager) throws PropertyVetoException {
        Component[] components = container.getComponents();
        for (int i = 0, components_length = components.length; i < components_length; i++) {
            Component component = components[i];
            if (component instanceof Container) {
                hideFramesOfManager((Container) component, dockingManager);
            }
            if (component instanceof DockableFrame) {
                DockableFrame frame = (DockableFrame) component;
                if (frame.getDockingManager() == dockingManager) {
                    frame.applyState(true);
                }
            }
        }
    }

    /**
     * Returns the nearest DockedFrameContainer or FloatingContainer, counting the component
     * itself, whichever comes first on the way up. It returns null when neither is found.
     */
    static Container getDockedOrFloatingAncestor(Component component) {
        if (component instanceof DockedFrameContainer) {
            return (DockedFrameContainer) component;
        }
        if (component instanceof FloatingContainer) {
            return (Container) component;
        }
        Container parent = component.getParent();
        while (parent != null) {
            if (parent instanceof DockedFrameContainer) {
                return parent;
            }
            else if (parent instanceof FloatingContainer) {
                return parent;
            }
            else {
                parent = parent.getParent();
            }
        }
        return null;
    }

    /**
     * Unlike getDockedOrFloatingAncestor, the component itself is never returned; the search
     * starts at its parent.
     */
    static ContainerContainer getContainerContainerAncestor(Component component) {
        if (component == null) {
            return null;
        }

        Container parent = component.getParent();
        while (parent != null) {
            if (parent instanceof ContainerContainer) {
                return (ContainerContainer) parent;
            }
            parent = parent.getParent();
            if (parent == null) {
                return null;
            }
        }
        return null;
    }

    /**
     * Determines whether the candidate component is the DockedFrameContainer itself or a child of it.
     *
     * @param container the DockedFrameContainer
     * @param component the candidate component
     * @return true if <code>component</code> is itself or a child of the <code>container</code>.
     */
    static boolean isSelfOrDescendant(DockedFrameContainer container, Component component) {
        return component == container || container.isAncestorOf(component);
    }

    /*
     * Returns on which side of tabBounds the rectangle lies, or 32 if the two rectangles overlap.
     */
    static int getRectangleRelation(Rectangle rect, Rectangle tabBounds) {
        // The result tells where tabBounds lies relative to rect, using the same side values. For
        // example, rect at x=100 with width 50 and tabBounds at x=0 with width 100 gives 100 >=
        // 100, so 8 (tabBounds is to the west). Horizontal relations win over vertical ones, and
        // 32 is returned when the rectangles overlap.
        if (rect.x >= tabBounds.x + tabBounds.width) {
            return 8;
        }
        else if (rect.x + rect.width <= tabBounds.x) {
            return 4;
        }
        else if (rect.y >= tabBounds.y + tabBounds.height) {
            return 1;
        }
        else if (rect.y + rect.height <= tabBounds.y) {
            return 2;
        }
        return 32;
    }

    /**
     * Finds the first ContainerContainer at the given position.
     *
     * @param position requested position
     * @param root     the container as start point to find
     * @param workspace the workspace
     * @return the found ContainerContainer.
     */
    static Container findContainerAtPosition(int position, Container root, Workspace workspace) {
        // The root's first child must exist, because getComponent(0) is called without a count
        // check. The search runs only when that child is a ContainerContainer, and null is
        // returned otherwise.
        if (root == null) {
            return null;
        }
        Component rootContainerContainer = root.getComponent(0);
        if (rootContainerContainer instanceof ContainerContainer) {
            // The workspace's screen bounds serve as the reference rectangle, so position selects
            // a pane by where it lies relative to the workspace.
            Rectangle workspaceBounds = getScreenBounds(workspace);
            Container containerContainer = findContainerInRect((Container) root.getComponent(0), workspaceBounds, position);
            return containerContainer;
        }
        return null;
    }

    /**
     * A pre-order depth-first search that returns the first ContainerContainer or FrameContainer
     * whose relation to rect equals position. It returns null if none matches.
     */
    private static Container findContainerInRect(Container root, Rectangle rect, int position) {
        Rectangle componentBounds = getScreenBounds(root);
        boolean flag = false;
        if ((root instanceof ContainerContainer || root instanceof FrameContainer) && !flag) {
            flag = getRectangleRelation(rect, componentBounds) == position;
        }
        if (flag) {
            return root;
        }
        else {
            // Workspaces, split-pane dividers and non-container children are skipped. Only pane
            // containers and their subtrees are searched, and the first match in child order wins.
            for (int i = 0; i < root.getComponentCount(); i++) {
                Component component = root.getComponent(i);
                if (component instanceof Workspace) {
                    continue;
                }
                if (component instanceof JideSplitPaneDivider) {
                    continue;
                }
                if (!(component instanceof Container)) {
                    continue;
                }

                Container result = findContainerInRect((Container) component, rect, position);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Copies the component's bounds and replaces their location with the result of
     * convertPointToScreen, using the component itself as the reference; the size is unchanged.
     */
    private static Rectangle getScreenBounds(Component component) {
        Rectangle bounds = component.getBounds();
        Point point = bounds.getLocation();
        SwingUtilities.convertPointToScreen(point, component);
        bounds.setLocation(point);
        return bounds;
    }

    /**
     * Counts docking units directly owned by the manager. A FrameContainer counts once no matter
     * how many tabs it has, and only ContainerContainers are descended into. For example, a pane
     * holding a three-tab FrameContainer and one loose frame gives 2.
     */
    static int countManagedFrames(DockingManager dockingManager, Container container) {
        int count = 0;
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof ContainerContainerDivider) {
                continue;
            }
            if (component instanceof ContainerContainer) {
                count += countManagedFrames(dockingManager, (ContainerContainer) component);
            }
            else if (component instanceof FrameContainer) {
                if (((FrameContainer) component).getDockingManager() == dockingManager) {
                    count++;
                }
            }
            else if (component instanceof DockableFrame) {
                DockableFrame frame = (DockableFrame) component;
                if (frame.getDockingManager() == dockingManager) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Like countManagedFrames, but it descends into FrameContainers and checks each frame's
     * manager. The pane with a three-tab FrameContainer and one loose frame gives 4.
     * DockableFrames themselves are not descended into.
     */
    static int countManagedFramesDeep(DockingManager dockingManager, Container container) {
        int count = 0;
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof ContainerContainerDivider) {
                continue;
            }
            if (component instanceof ContainerContainer) {
                count += countManagedFramesDeep(dockingManager, (ContainerContainer) component);
            }
            else if (component instanceof FrameContainer) {
                count += countManagedFramesDeep(dockingManager, (FrameContainer) component);
            }
            else if (component instanceof DockableFrame) {
                DockableFrame frame = (DockableFrame) component;
                if (frame.getDockingManager() == dockingManager) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Checks if the first FrameContainer found in the container (searching nested ContainerContainers) should show tabs.
     *
     * @param container the ContainerContainer to check
     * @return false if no FrameContainer is found. Otherwise true if it has more than one tab or does not hide a single tab.
     * @see FrameContainer#isHideOneTab()
     */
    static boolean shouldShowTabs(Container container) {
        // Only the first FrameContainer or ContainerContainer in child order decides the result;
        // its siblings are never examined.
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof ContainerContainerDivider) {
                continue;
            }
            if (component instanceof ContainerContainer) {
                // The nested result is returned even when it is false, so a later sibling cannot
                // change the answer.
                return shouldShowTabs((ContainerContainer) component);
            }
            else if (component instanceof FrameContainer) {
                FrameContainer tab = (FrameContainer) component;
                // A container with one tab that hides a single tab returns false; two or more
                // tabs, or a container that does not hide a single tab, returns true.
                if (tab.getTabCount() > 1 || !tab.isHideOneTab()) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Called directly on a FrameContainer, it replaces only a null or look-and-feel border and
     * keeps one the application set. FrameContainers found as children of a ContainerContainer get
     * the border unconditionally, because the recursion passes ContainerContainers, never
     * FrameContainers.
     */
    static void setFrameBorders(Container container, Border border) {
        if (container instanceof FrameContainer) {
            FrameContainer tabs = (FrameContainer) container;
            Border oldBorder = tabs.getBorder();
            if (oldBorder == null || oldBorder instanceof UIResource) {
                tabs.setBorder(border);
            }
        }
        else {
            for (int i = 0; i < container.getComponentCount(); i++) {
                Component comp = container.getComponent(i);
                if (comp instanceof ContainerContainer) {
                    setFrameBorders((ContainerContainer) comp, border);
                }
                else if (comp instanceof FrameContainer) {
                    FrameContainer tabs = (FrameContainer) comp;
                    tabs.setBorder(border);
                }
            }
        }
    }

    /**
     * Same pattern as setFrameBorders, one level deeper. Only a DockableFrame passed in directly
     * keeps a non-UIResource border. Frames reached through ContainerContainer or FrameContainer
     * recursion are reassigned unconditionally.
     */
    static void setDockableFrameBorders(Container container, Border border) {
        if (container instanceof DockableFrame) {
            DockableFrame tabs = (DockableFrame) container;
            Border oldBorder = tabs.getBorder();
            if (oldBorder == null || oldBorder instanceof UIResource) {
                tabs.setBorder(border);
            }
        }
        else {
            for (int i = 0; i < container.getComponentCount(); i++) {
                Component comp = container.getComponent(i);
                if (comp instanceof ContainerContainer) {
                    setDockableFrameBorders((ContainerContainer) comp, border);
                }
                else if (comp instanceof FrameContainer) {
                    setDockableFrameBorders((FrameContainer) comp, border);
                }
                else if (comp instanceof DockableFrame) {
                    DockableFrame tabs = (DockableFrame) comp;
                    tabs.setBorder(border);
                }
            }
        }
    }

    /**
     * Flattens the pane tree depth first in child order. The result holds the Workspace itself,
     * loose DockableFrames and every tab component of each FrameContainer; dividers are dropped.
     */
    static List<Component> getAllDockedComponents(ContainerContainer containerContainer) {
        List<Component> components = new ArrayList<Component>();
        for (int j = 0; j < containerContainer.getComponentCount(); j++) {
            Component middleChild = containerContainer.getComponent(j);
            if (middleChild instanceof ContainerContainerDivider) {
                // dividers are skipped
            }
            else if (middleChild instanceof Workspace) {
                components.add(middleChild);
            }
            else if (middleChild instanceof ContainerContainer) {
                components.addAll(getAllDockedComponents((ContainerContainer) middleChild));
            }
            else if (middleChild instanceof FrameContainer) {
                // Tab contents are taken whatever their type, so non-frame tabs are included too.
                components.addAll(getTabComponents((FrameContainer) middleChild));
            }
            else if (middleChild instanceof DockableFrame) {
                components.add(middleChild);
            }
        }
        return components;
    }

    /**
     * Returns every tab component in tab order, including components that are not DockableFrames.
     */
    static List<Component> getTabComponents(FrameContainer frameContainer) {
        List<Component> components = new ArrayList<Component>();
        for (int i = 0; i < frameContainer.getTabCount(); i++) {
            components.add(frameContainer.getComponentAt(i));
        }
        return components;
    }

    /**
     * Only direct children are recorded, in child order, and components that are neither Workspace
     * nor Dockable (such as dividers) leave no entry.
     */
    static ArrayList<Integer> getDockIds(ContainerContainer containerContainer) {
        ArrayList<Integer> dockIDs = new ArrayList<Integer>();
        for (int i = 0; i < containerContainer.getComponentCount(); i++) {
            Component component = containerContainer.getComponent(i);
            if (component instanceof Workspace) {
                // -1 marks the workspace position in the list; restoreFrameToPanes looks this
                // marker up with indexOf(-1).
                dockIDs.add(Integer.valueOf(-1));
            }
            else if (component instanceof Dockable) {
                Dockable dockableFrame = (Dockable) component;
                dockIDs.add(Integer.valueOf(dockableFrame.getDockID()));
            }
        }
        return dockIDs;
    }

    /**
     * Records only tabs that are DockableFrames, in tab order, so indices in the list may differ
     * from tab indices when other tabs are present.
     */
    static ArrayList<Integer> getFrameDockIds(FrameContainer root) {
        ArrayList<Integer> dockIDs = new ArrayList<Integer>();
        for (int i = 0; i < root.getTabCount(); i++) {
            Component component = root.getComponentAt(i);
            if (component instanceof DockableFrame) {
                DockableFrame dockableFrame = (DockableFrame) component;
                dockIDs.add(Integer.valueOf(dockableFrame.getDockID()));
            }
        }
        return dockIDs;
    }

    static List<DockableFrame> getTabFrames(FrameContainer tabs) {
        List<DockableFrame> frames = new ArrayList<DockableFrame>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            Component frame = tabs.getComponentAt(i);
            if (frame instanceof DockableFrame) {
                frames.add((DockableFrame) frame);
            }
        }
        return frames;
    }

    /**
     * Gets all frames regardless whether the DockableFrame are in a ContainerContainer or a floating
     * frame.
     *
     * @param root search root
     * @return list of DockableFrames.
     */
    static List<DockableFrame> getAllFrames(Container root) {
        // Pane and tab containers are handled by getFramesInPanes and getTabFrames; any other
        // root, such as a floating content holder, is searched recursively for DockableFrame
        // components.
        List<DockableFrame> frames = new ArrayList<DockableFrame>();
        if (root instanceof ContainerContainer) {
            return getFramesInPanes((ContainerContainer) root);
        }
        if (root instanceof FrameContainer) {
            return getTabFrames((FrameContainer) root);
        }

        // The handler collects each matching component; postAction is a no-op.
        JideSwingUtilities.setRecursively(root, new JideSwingUtilities.Handler() {
            @Override
            public boolean condition(Component component) {
                return component instanceof DockableFrame;
            }

            @Override
            public void action(Component component) {
                frames.add((DockableFrame) component);
            }

            @Override
            public void postAction(Component component) {

            }
        });
        return frames;
    }

    /*
     * Collects the frames of all panes, descending into nested FrameContainers and ContainerContainers.
     */
    static List<DockableFrame> getFramesInPanes(ContainerContainer root) {
        // Walks panes in pane order. Loose frames are added directly, tab frames come through
        // getTabFrames, and nested ContainerContainers recurse, so the list follows the visual
        // pane order.
        List<DockableFrame> frames = new ArrayList<DockableFrame>();
        for (int i = 0; i < root.getPaneCount(); i++) {
            Component comp = root.getPaneAt(i);
            if (comp instanceof DockableFrame) {
                frames.add((DockableFrame) comp);
            }
            if (comp instanceof FrameContainer) {
                frames.addAll(getTabFrames((FrameContainer) comp));
            }
            if (comp instanceof ContainerContainer) {
                frames.addAll(getFramesInPanes((ContainerContainer) comp));
            }
        }
        return frames;
    }

    /**
     * Maps the Swing compass constants to this code's side values; any other input, including
     * CENTER, becomes 32.
     */
    static int toDockSide(int side) {
        switch (side) {
            case SwingConstants.WEST:
                side = 8;
                break;
            case SwingConstants.EAST:
                side = 4;
                break;
            case SwingConstants.NORTH:
                side = 1;
                break;
            case SwingConstants.SOUTH:
                side = 2;
                break;
            default:
                side = 32;
        }
        return side;
    }

    /**
     * Gets the indices of a range ordered by their distance to a start index. If max is -1, the indices around min
     * in the whole range are returned; otherwise the range is cut at max.
     *
     * @param index  the first index of the range
     * @param length the last index of the range
     * @param min    the start index
     * @param max    the index where the range is cut, or -1
     * @return an integer array of indices.
     */
    static int[] getIndicesInRange(int index, int length, int min, int max) {
        // Selects which neighbors of min to try, nearest first. When max is -1 the whole range is
        // used. When max is above min the range stops at max, when it is below the range starts at
        // max, and an equal max yields nothing. For example, (0, 2, 0, 1) keeps the range 0..1 and
        // yields [1].
        if (max == -1) {
            return getSurroundingIndices(index, length, min);
        }
        else if (max > min) {
            return getSurroundingIndices(index, max, min);
        }
        else if (max < min) {
            return getSurroundingIndices(max, length, min);
        }
        else {
            return new int[0];
        }
    }

    /**
     * Gets the indices from index to length (both inclusive) except startIndex, alternating above and below
     * startIndex with increasing distance.
     */
    static int[] getSurroundingIndices(int index, int length, int startIndex) {
        // Produces the indices index..length except startIndex, alternating above and below it
        // with growing distance, above first. For example, (0, 7, 4) gives 5 3 6 2 7 1 0.
        int count = length - index + 1;
        if (count <= 0) {
            return new int[0];
        }
        // The array has one slot fewer than the range, so it is filled exactly when startIndex
        // lies within [index, length]; an empty range returns an empty array.
        int[] sides = new int[count - 1];
        // loop is the larger distance from startIndex to either end, so every in-range index is
        // generated. For (3, 8, 6), loop = max(3, 2) = 3 and the candidates are 7 5 8 4 9 3.
        int loop = Math.max(startIndex - index, length - startIndex);
        int[] temp = new int[loop * 2];
        for (int i = 0; i < loop; i++) {
            temp[i * 2] = startIndex + (i + 1);
            temp[i * 2 + 1] = startIndex - (i + 1);
        }
        int counter = 0;
        // Candidates outside the range are filtered out in generation order. For (3, 8, 6), 9 is
        // dropped, leaving 7 5 8 4 3.
        for (int i = 0; i < loop * 2; i++) {
            if (temp[i] >= index && temp[i] <= length) {
                sides[counter++] = temp[i];
            }
        }
        return sides;
    }

    /**
     * Prints a label and then an index sequence for each case. By the rules above, the outputs are
     * 1; 1; 1 2 3; 5 3 6 2 7 1 0; and 7 5 8 4 3.
     */
    public static void main(String[] args) {
        System.out.println(decodeString(14704, -31196));
        int[] indices = getIndicesInRange(0, 2, 0, 1);
        for (int i : indices) {
            System.out.print(i + " ");
        }
        System.out.println();
        System.out.println(decodeString(14718, -25125));
        indices = getSurroundingIndices(0, 1, 0);
        for (int i : indices) {
            System.out.print(i + " ");
        }
        System.out.println();
        System.out.println(decodeString(14705, 6884));
        indices = getSurroundingIndices(0, 3, 0);
        for (int i : indices) {
            System.out.print(i + " ");
        }
        System.out.println();
        System.out.println(decodeString(14707, -14167));
        indices = getSurroundingIndices(0, 7, 4);
        for (int i : indices) {
            System.out.print(i + " ");
        }
        System.out.println();
        System.out.println(decodeString(14706, -13335));
        indices = getSurroundingIndices(3, 8, 6);
        for (int i : indices) {
            System.out.print(i + " ");
        }
        System.out.println();
    }

    /**
     * Does nothing for a null container or an empty normal container. Otherwise the first child of
     * the normal container must be a ContainerContainer.
     */
    static void refreshDockedFrameSides(DockedFrameContainer tabs, Workspace workspace) {
        if (tabs == null || tabs.getNormalContainer().getComponentCount() <= 0) {
            return;
        }

        updateContainerDockSides(workspace.getDockingManager(), (ContainerContainer) tabs.getNormalContainer().getComponent(0), workspace);
    }

    /**
     * A ContainerContainer is re-sided around the workspace recursively. Any other container on
     * the workspace path is treated as the workspace area, so the frames inside the workspace are
     * all set to the center value.
     */
    static void updateDockSides(DockingManager dockingManager, Container containerContainer, Workspace workspace) {
        if (containerContainer instanceof ContainerContainer) {
            updateContainerDockSides(dockingManager, (ContainerContainer) containerContainer, workspace);
        }
        else {
            updateWorkspaceDockSides(dockingManager, workspace);
        }
    }

    /**
     * Every frame of the manager found anywhere inside the workspace's children gets side 16.
     */
    static void updateWorkspaceDockSides(DockingManager dockingManager, Workspace workspace) {
        for (int i = 0; i < workspace.getComponentCount(); i++) {
            Component comp = workspace.getComponent(i);
            if (comp instanceof Container) {
                setDockSideOfFrames(dockingManager, (Container) comp, 16);
            }
        }
    }

    /**
     * Splits the children of a split pane at the first child that contains or is the workspace.
     * That child recurses; children before it get 8 or 1 and children after it get 4 or 2,
     * depending on the orientation. If no child holds the workspace, every child gets the
     * before-side.
     */
    static void updateContainerDockSides(DockingManager dockingManager, ContainerContainer containerContainer, Workspace workspace) {
        boolean containWorkspace = false;
        int orientation = containerContainer.getOrientation();
        for (int i = 0; i < containerContainer.getComponentCount(); i++) {
            Component comp = containerContainer.getComponent(i);
            if (comp instanceof Container) {
                // Only the first child holding the workspace is recursed into, and
                // containWorkspace then switches the remaining children to the after-side.
                if (!containWorkspace && (((Container) comp).isAncestorOf(workspace)
                        || comp.equals(workspace))) {
                    // the pane holding the workspace is handled recursively
                    containWorkspace = true;
                    updateDockSides(dockingManager, (Container) comp, workspace);
                }
                else if (containWorkspace) {
                    // Orientation 1 places panes left and right of the workspace, so later panes
                    // get 4 (east); otherwise they are below it and get 2 (south). For example, in
                    // a horizontal split [A, workspace pane, B], B's frames get 4.
                    setDockSideOfFrames(dockingManager, (Container) comp, orientation == 1 ? 4 : 2);
                }
                else {
                    // Panes before the workspace get 8 (west) under orientation 1 and 1 (north)
                    // otherwise, so A's frames in the example above get 8.
                    setDockSideOfFrames(dockingManager, (Container) comp, orientation == 1 ? 8 : 1);
                }
            }
        }
    }

    /**
     * Updates the dock side of all the frames of the docking manager found in the container.
     *
     * @param dockingManager   the DockingManager.
     * @param container the container contains one or more DockableFrame
     * @param side      the dock side
     */
    static void setDockSideOfFrames(DockingManager dockingManager, Container container, int side) {
        // Visits the whole subtree, descending into DockableFrames as well, so frames nested
        // inside other frames are updated too. Frames of other managers are left alone.
        for (int j = 0; j < container.getComponentCount(); j++) {
            Component component = container.getComponent(j);
            if (component instanceof Container) {
                setDockSideOfFrames(dockingManager, (Container) component, side);
            }
            if (!(component instanceof DockableFrame)) {
                continue;
            }
            DockableFrame dockableFrame = (DockableFrame) component;
            if (dockableFrame.getDockingManager() == dockingManager) {
                DockContext context = ((DockableFrame) component).getContext();
                // The context is written only when the side actually changes, so unchanged frames
                // see no set call.
                if (context.getCurrentDockSide() != side) {
                    context = ((DockableFrame) component).getContext();
                    context.setCurrentDockSide(side);
                }
            }
        }
    }

    /**
     * Resolves the component the event refers to, narrows it to the relevant frame, then reports
     * the manager of the nearest DockableFrame or Workspace. It returns null when none is found.
     */
    static DockingManager getDockingManagerForEvent(AWTEvent e, boolean excludeAutoHideFrames) {
        Component component = null;
        // For mouse events the deepest component under the pointer is used rather than the event
        // source; for key and focus events the current focus owner is used.
        if (e instanceof MouseEvent) {
            final MouseEvent me = (MouseEvent) e;
            Component source = me.getComponent();
            if (source == null)
                return null;
            source = SwingUtilities.getDeepestComponentAt(source,
                    me.getX(), me.getY());
            component = source;
        }
        else if (e instanceof KeyEvent) {
            if (e.getSource() instanceof Component) {
                component = PortingUtils.getCurrentFocusComponent(e);
            }
        }
        else if (e instanceof FocusEvent) {
            component = PortingUtils.getCurrentFocusComponent(e);
        }

        // When excludeAutoHideFrames is false, a component flagged through a Boolean client
        // property set to true makes the lookup return null.
        if (!excludeAutoHideFrames) {
            if (component instanceof JComponent) {
                if (((JComponent) component).getClientProperty(decodeString(14715, -13846)) instanceof Boolean) {
                    if ((Boolean) (((JComponent) component).getClientProperty(decodeString(14719, 8545)))) {
                        return null;
                    }
                }
            }
        }
        // Over an autohide side pane, the item under the mouse is resolved to its DockableFrame,
        // so the manager comes from the frame the user points at.
        if (component instanceof AutoHideContainer && e instanceof MouseEvent) {
            SidePaneItem item = null;
            int index = ((AutoHideContainer) component).getSelectedItemIndex(((MouseEvent) e).getPoint());
            if (index != -1)
                item = ((AutoHideContainer) component).getItemForIndex(index);
            if (item != null && item.getComponent() instanceof DockableFrame) {
                component = item.getComponent();
            }
        }

        // The component is kept when it is a Workspace, null, outside any FrameContainer, inside a
        // SlidingOverFrameContainer, or a FrameContainer itself. Otherwise it is replaced by its
        // enclosing FrameContainer. The whole OR chain forms the ternary condition.
        Component target = component instanceof Workspace || (component == null || SwingUtilities.getAncestorOfClass(FrameContainer.class, component) == null ||
                SwingUtilities.getAncestorOfClass(SlidingOverFrameContainer.class, component) != null) ||
                (component instanceof FrameContainer) ? component :
                SwingUtilities.getAncestorOfClass(FrameContainer.class, component);
        // Starting from the first child of the selected frame makes the upward search in
        // getDockingAncestor land on that frame; a container with no selection yields null.
        if (target instanceof FrameContainer) {
            DockableFrame frame = ((FrameContainer) target).getSelectedFrame();
            if (frame != null)
                target = frame.getComponent(0);
            else
                target = null;
        }
        Component container = getDockingAncestor(target);
        if (container instanceof DockableFrame) {
            return ((DockableFrame) container).getDockingManager();
        }
        else if (container instanceof Workspace) {
            return ((Workspace) container).getDockingManager();
        }
        else {
            return null;
        }
    }

    /**
     * Returns the component itself when it is a DockableFrame or Workspace; otherwise it returns
     * the nearest such ancestor, or null when none is found.
     */
    static Component getDockingAncestor(Component component) {
        if (component == null) {
            return null;
        }

        Component parent;

        if (isDockingContainer(component)) {
            return component;
        }
        else {
            parent = component.getParent();
        }

        while (true) {
            if (parent == null) {
                return null;
            }
            if (isDockingContainer(parent)) {
                return parent;
            }
            parent = parent.getParent();
        }
    }

    /**
     * Gets the first ancestor of the Component <code>component</code> that is a
     * member of class <code>ancestorClass</code> but is not a member of
     * class <code>excludedClass</code>, or null if no such ancestor exists.
     */
    public static Container getAncestorOfClassButNot(Class<?> ancestorClass, Component component, Class<?> excludedClass) {
        // Starts at the parent, never the component itself. Because ancestorClass is tested before
        // excludedClass at each level, a parent that is an instance of both is returned.
        if (component == null || ancestorClass == null) {
            return null;
        }
        Container p;
        for (p = component.getParent() ; p != null ; p = p.getParent()) {
            if (ancestorClass.isInstance(p) ) {
                return p;
            }
            if (excludedClass.isInstance(p)) {
                return null;
            }
        }
        return null;
    }

    /**
     * Finds the drop target for the given event.
     */
    static Component findEventTarget(DockingManager dockingManager, AWTEvent e, boolean keepAutoHideFrameOpened, boolean showTabs) {
        // Resolves the event's component the same way as getDockingManagerForEvent, narrows it to
        // a FrameContainer where appropriate, picks the frame under the pointer, and hands that
        // component to findParentDropTarget.
        Component component = null;
        if (e instanceof MouseEvent) {
            final MouseEvent me = (MouseEvent) e;
            Component source = me.getComponent();
            if (source == null)
                return null;
            source = SwingUtilities.getDeepestComponentAt(source,
                    me.getX(), me.getY());
            component = source;
        }
        else if (e instanceof KeyEvent) {
            if (e.getSource() instanceof Component) {
                component = PortingUtils.getCurrentFocusComponent(e);
            }
        }
        else if (e instanceof FocusEvent) {
            component = PortingUtils.getCurrentFocusComponent(e);
        }

        // When keepAutoHideFrameOpened is false, a component flagged through the Boolean client
        // property yields no target.
        if (!keepAutoHideFrameOpened) {
            if (component instanceof JComponent) {
                if (((JComponent) component).getClientProperty(decodeString(14719, 8545)) instanceof Boolean) {
                    if ((Boolean) ((JComponent) component).getClientProperty(decodeString(14719, 8545))) {
                        return null;
                    }
                }
            }
        }
        if (component instanceof AutoHideContainer && e instanceof MouseEvent) {
            SidePaneItem item = null;
            int index = ((AutoHideContainer) component).getSelectedItemIndex(((MouseEvent) e).getPoint());
            if (index != -1)
                item = ((AutoHideContainer) component).getItemForIndex(index);
            if (item != null && item.getComponent() instanceof DockableFrame) {
                component = item.getComponent();
            }
        }

        Component eventComponent = component;
        // In addition to the cases in getDockingManagerForEvent, a component stays as is when a
        // Workspace is reached before any FrameContainer while climbing. This keeps components
        // inside the workspace from being redirected to an outer FrameContainer.
        component = component instanceof Workspace ||
                getAncestorOfClassButNot(Workspace.class, component, FrameContainer.class) != null ||
                (component == null || SwingUtilities.getAncestorOfClass(FrameContainer.class, component) == null || SwingUtilities.getAncestorOfClass(SlidingOverFrameContainer.class, component) != null) ?
                component : SwingUtilities.getAncestorOfClass(FrameContainer.class, component);

        // Components not narrowed to a FrameContainer go straight to the parent drop-target
        // search.
        if (!(component instanceof FrameContainer)) {
            return findParentDropTarget(dockingManager, component, showTabs);
        }

        // The selected frame is the default target; the mouse branch below may replace it with the
        // frame of a tab under the pointer.
        Component target = null;
        if (component instanceof FrameContainer) {
            DockableFrame frame = ((FrameContainer) component).getSelectedFrame();
            if (frame != null)
                target = ((FrameContainer) component).getSelectedFrame().getComponent(0);
            else
                target = null;
        }

        // Non-mouse events, sources that are not components, and clicks on a tab's no-focus button
        // keep the selected frame as the target.
        if (!(e instanceof MouseEvent)) {
            return findParentDropTarget(dockingManager, target, showTabs);
        }

        if (!(e.getSource() instanceof Component)) {
            return findParentDropTarget(dockingManager, target, showTabs);
        }

        if (eventComponent instanceof JideTabbedPane.NoFocusButton) {
            return findParentDropTarget(dockingManager, target, showTabs);
        }

        // The pointer is converted from the event source into the FrameContainer's coordinates so
        // the tab hit test uses the right origin.
        Point pointOnTabbedPane = SwingUtilities.convertPoint((Component) e.getSource(), ((MouseEvent) e).getPoint(),
                (Component) component);
        int tab = ((FrameContainer) component).getUI().tabForCoordinate((FrameContainer) component, pointOnTabbedPane.x, pointOnTabbedPane.y);
        // Only a valid tab other than the selected one changes the target, so pointing at an
        // unselected tab aims the drop at that tab's frame.
        if (tab >= 0 && tab != ((FrameContainer) component).getSelectedIndex() && tab < ((FrameContainer) component).getTabCount()) {
            if (((FrameContainer) component).getFrame(tab) != null) {
                target = ((FrameContainer) component).getFrame(tab).getComponent(0);
            }
        }

        return findParentDropTarget(dockingManager, target, showTabs);
    }

    /**
     * Puts the maximized frame's previous state into close previous state when the frame is closed. This code will make
     * the code restore to the original state even if the frame is in maximized mode.
     */
    static void updateClosePreviousState(DockableFrame frame) {
        // For a maximized frame, the state saved before maximizing becomes the close state, so
        // reopening restores the layout from before the maximize. Otherwise a fresh snapshot is
        // taken. The old close state is disposed first in both branches.
        if (frame.isMaximized()) {
            DockableFrameState.disposePreviousState(frame.getClosePreviousState());
            frame.setClosePreviousState(frame.getMaximizedPreviousState());
        }
        else {
            DockableFrameState.disposePreviousState(frame.getClosePreviousState());
            frame.setClosePreviousState(DockableFrameState.createPreviousState(frame));
        }
    }

    /**
     * Puts the maximized frame's previous state into hidden previous state when the frame is hidden. This code will make
     * the code restore to the original state even if the frame is in maximized mode.
     */
    static void updateHiddenPreviousState(DockableFrame frame) {
        // Same rule as updateClosePreviousState, applied to the hidden state.
        if (frame.isMaximized()) {
            DockableFrameState.disposePreviousState(frame.getHiddenPreviousState());
            frame.setHiddenPreviousState(frame.getMaximizedPreviousState());
        }
        else {
            DockableFrameState.disposePreviousState(frame.getHiddenPreviousState());
            frame.setHiddenPreviousState(DockableFrameState.createPreviousState(frame));
        }
    }

    /**
     * Disposes the old available state and replaces it with a new snapshot of the frame's current
     * state.
     */
    static void updateAvailablePreviousState(DockableFrame frame) {
        DockableFrameState.disposePreviousState(frame.getAvailablePreviousState());
        frame.setAvailablePreviousState(DockableFrameState.createPreviousState(frame));
    }

    /**
     * Disposes the old maximized state and replaces it with a snapshot; updateClosePreviousState
     * and updateHiddenPreviousState later reuse it while the frame is maximized.
     */
    static void updateMaximizedPreviousState(DockableFrame frame) {
        DockableFrameState.disposePreviousState(frame.getMaximizedPreviousState());
        frame.setMaximizedPreviousState(DockableFrameState.createPreviousState(frame));
    }

    /**
     * Updates dock previous state.
     *
     * @param dockableFrame the frame
     * @param frameOnly     frame only. If this value is false, the previous states of all frames in the frame's
     *                      FrameContainer are updated.
     */
    static void updateDockPreviousStates(DockableFrame dockableFrame, boolean frameOnly) {
        // With frameOnly, only this frame's dock state is replaced; otherwise every tab of its
        // container gets a new dock snapshot.
        if (frameOnly) {
            DockableFrameState.disposePreviousState(dockableFrame.getDockPreviousState());
            dockableFrame.setDockPreviousState(DockableFrameState.createPreviousState(dockableFrame));
        }
        else {
            // The frame's parent must be a FrameContainer whose tabs are all DockableFrames,
            // because both casts are unchecked. Tabs are processed from last to first.
            FrameContainer frameContainer = (FrameContainer) dockableFrame.getParent();
            for (int i = frameContainer.getTabCount() - 1; i >= 0; i--) {
                DockableFrame frame = (DockableFrame) frameContainer.getComponentAt(i);
                DockableFrameState dockPreviousState = DockableFrameState.createPreviousState(frame);
                DockableFrameState.disposePreviousState(frame.getDockPreviousState());
                frame.setDockPreviousState(dockPreviousState);
            }
        }
    }

    /**
     * Updates float previous state.
     *
     * @param dockableFrame the frame
     * @param frameOnly     frame only. If this value is false, the previous states of all frames in the frame's
     *                      FrameContainer are updated.
     */
    static void updateFloatPreviousStates(DockableFrame dockableFrame, boolean frameOnly) {
        // Mirrors updateDockPreviousStates for the float state, with the same parent and tab-type
        // requirements when frameOnly is false.
        if (frameOnly) {
            DockableFrameState.disposePreviousState(dockableFrame.getFloatPreviousState());
            dockableFrame.setFloatPreviousState(DockableFrameState.createPreviousState(dockableFrame));
        }
        else {
            FrameContainer frameContainer = (FrameContainer) dockableFrame.getParent();
            for (int i = frameContainer.getTabCount() - 1; i >= 0; i--) {
                DockableFrame frame = (DockableFrame) frameContainer.getComponentAt(i);
                DockableFrameState dockPreviousState = DockableFrameState.createPreviousState(frame);
                DockableFrameState.disposePreviousState(frame.getFloatPreviousState());
                frame.setFloatPreviousState(dockPreviousState);
            }
        }
    }

    /**
     * Disposes the old autohide state and replaces it with a snapshot of the frame's current
     * state.
     */
    static void updateAutohidePreviousState(DockableFrame frame) {
        DockableFrameState.disposePreviousState(frame.getAutohidePreviousState());
        frame.setAutohidePreviousState(DockableFrameState.createPreviousState(frame));
    }

    /**
     * Restores a frame to several located Panes
     *
     * @param dockingManager the docking manager
     * @param root           the root of DockedFrameContainer
     * @param parentState    the parent container state
     * @param frame          the frame associated with this state
     * @param restored       true for restored.
     * @return true if it's successfully restored.
     */
    static boolean restoreFrameToPanes(DockingManager dockingManager, Container root, DockableFrameState.ContainerState parentState, JComponent frame, boolean restored) {
        // parentIndex is the position of the saved parent in the stored sibling list, and myIndex
        // is the position of the -1 entry. Either is -1 when the value is absent.
        int parentIndex = parentState.dockIDs.indexOf(new Integer(parentState.parentDockID));
        int myIndex = parentState.dockIDs.indexOf(new Integer(-1));

        Component systemParent = DockableFrameState.findComponentByDockID(dockingManager, root, parentState.dockID);
        // The frame is detached before the target is resolved, so it stays detached when no target
        // container is found.
        JideSwingUtilities.removeFromParentWithFocusTransfer(frame);
        if (systemParent == null) {
            return restored;
        }
        if (systemParent instanceof ContainerContainer) {
            ContainerContainer parent = (ContainerContainer) systemParent;
            if (!restored) {
                // Saved siblings are tried nearest to parentIndex first, on the side bounded by
                // the -1 entry, and the first one that still exists as a pane becomes the anchor.
                int[] indices = getIndicesInRange(0, parentState.dockIDs.size() - 1, parentIndex, myIndex);
                for (int i : indices) {
                    Component modelChild = DockableFrameState.findComponentByDockID(dockingManager, parent, parentState.dockIDs.get(i).intValue());
                    if (modelChild == null) {
                        continue;
                    }
                    // The target container is looked up again by dock ID before each insertion,
                    // and the insertion index comes from the anchor's position in the first
                    // container found.
                    systemParent = DockableFrameState.findComponentByDockID(dockingManager, root, parentState.dockID);
                    if (systemParent instanceof ContainerContainer) {
                        ContainerContainer targetParent = (ContainerContainer) systemParent;
                        int modelIndex = parent.indexOfPane(modelChild);
                        if (modelIndex != -1) {
                            // An anchor saved after the reference point gets the frame inserted
                            // before it, and one saved before it gets the frame inserted after it.
                            // For example, an anchor at pane index 2 yields index 2 or 3.
                            if (i > parentIndex)
                                modelIndex += 0; // insert before this one
                            else
                                modelIndex += 1; // insert after this one
                            targetParent.insertPane(frame, modelIndex);
                            restored = true;
                            break;
                        }
                    }
                }
            }
            // Both insertion steps run only when restored is false on entry. Without a surviving
            // neighbor, the frame goes first when the parent came before the -1 entry and last
            // otherwise.
            if (!restored) {
                // couldn't find neighbors, insert the frame at the start or the end
                if (parentIndex < myIndex) {
                    parent.insertPane(frame, 0);
                }
                else {
                    parent.add(frame);
                }
                restored = true;
            }
            return restored;
        }
        return restored;
    }

    /**
     * Restores a frame to several located Tabs
     *
     * @param dockingManager the docking manager
     * @param root           the root container to search in
     * @param frame          the state of the frame
     * @param dockableFrame  the frame associated with this state
     * @return true if it's successfully restored.
     */
    static boolean restoreFrameToTabs(DockingManager dockingManager, Container root, DockableFrameState frame, DockableFrame dockableFrame) {
        // Reinserts the frame into its saved FrameContainer next to the closest saved tab that
        // still exists, or adds it as a new tab. It returns false when there are no saved IDs or
        // the container is gone.
        boolean restored = false;
        Component parent = DockableFrameState.findComponentByDockID(dockingManager, root, frame.parentDockID);
        ArrayList dockIDs = frame.dockIDs;
        if (dockIDs == null) {
            return false;
        }
        // The frame's own position in the saved tab list is the reference point for choosing
        // neighbors; when it is -1 the neighbor search is skipped and the frame is appended.
        int dockIDIndex = dockIDs.indexOf(new Integer(frame.dockID));
        if (parent == null) {
            return restored;
        }
        if (parent instanceof FrameContainer) {
            FrameContainer parentTab = (FrameContainer) parent;
            if (dockIDIndex != -1) {
                // Neighbors are tried alternately after and before the frame's saved slot, nearest
                // first. For example, slot 1 of four saved tabs tries 2, 0, 3.
                int[] indices = getSurroundingIndices(0, frame.dockIDs.size() - 1, dockIDIndex);
                for (int i : indices) {
                    Component modelChild = DockableFrameState.findComponentByDockID(dockingManager, parentTab, frame.dockIDs.get(i).intValue());
                    if (modelChild == null) {
                        continue;
                    }
                    if (parentTab instanceof FrameContainer) {
                        int modelIndex = parentTab.indexOfComponent(modelChild);
                        // A neighbor saved after the frame keeps its index, so the frame lands in
                        // front of it; one saved before gets index + 1, so the frame lands behind
                        // it.
                        if (i > dockIDIndex) {
                            // do nothing.
                        }
                        else {
                            modelIndex += 1;
                        }
                        // The frame is removed from its current parent right before the insert, so
                        // focus is moved away from it first.
                        JideSwingUtilities.removeFromParentWithFocusTransfer(dockableFrame);
                        parentTab.insertTab(dockableFrame, modelIndex, true);

                        restored = true;
                        break;
                    }
                }
            }

            // Without a surviving neighbor the frame is appended as a new tab, so a found
            // container always yields true.
            if (!restored) {
                // couldn't find neighbors, add the frame as a new tab
                parentTab.addTab(dockableFrame, true);
                restored = true;
            }
        }
        return restored;
    }

    /**
     * Checks whether the floating container holds exactly one frame and that frame is not dockable.
     */
    static boolean isSingleDockableFloating(FloatingContainer floatingContainer) {
        // True only when the content pane holds exactly one component that contains exactly one
        // frame, and that frame is not dockable.
        if (floatingContainer == null || floatingContainer.getContentPane().getComponentCount() != 1) return false;
        java.util.List<DockableFrame> framesInFloatingContainer = getAllFrames((Container) floatingContainer.getContentPane().getComponent(0));
        if (framesInFloatingContainer == null || framesInFloatingContainer.size() != 1) return false;
        if (!framesInFloatingContainer.get(0).isDockable()) return true;
        return false;
    }

    /**
     * Returns the number of frames in the floating container, or 0 if its content pane does not hold exactly one component.
     */
    static int countFloatingDockables(FloatingContainer floatingContainer) {
        // The content pane must hold exactly one component; in that case every frame found beneath
        // it is counted.
        if (floatingContainer == null || floatingContainer.getContentPane().getComponentCount() != 1) return 0;
        java.util.List<DockableFrame> framesInFloatingContainer = getAllFrames((Container) floatingContainer.getContentPane().getComponent(0));
        if (framesInFloatingContainer == null) return 0;
        return framesInFloatingContainer.size();
    }

    /**
     * For decorated floating containers the insets come from a newly created window of the
     * configured type: 1 for JFrame, 2 for JWindow, and any other value for JDialog.
     */
    public static Insets getFloatingContainerInsets(DockingManager dockingManager) {
        Insets insets;
        if (dockingManager.isUseDecoratedFloatingContainer()) {
            switch (dockingManager.getFloatingContainerType()) {
                case 1:
                    insets = new JFrame().getInsets();
                    break;
                case 2:
                    insets = new JWindow().getInsets();
                    break;
                default:
                    insets = new JDialog().getInsets();
            }
        }
        else {
            // Undecorated containers use the insets of a look-and-feel border measured against a
            // new JPanel.
            insets = UIDefaultsLookup.getBorder(decodeString(14713, -23821)).getBorderInsets(new JPanel());
            // On JDKs before 1.4 the top inset is forced to 22.
            if (!SystemInfo.isJdk14Above()) {
                insets.top = 22;
            }
        }
        return insets;
    }

    /**
     * A container that is not undecorated counts as decorated. An undecorated one still counts
     * when it is a RootPaneContainer whose root pane paints decorations, meaning its decoration
     * style is not NONE.
     */
    public static boolean isFloatingContainerDecorated(FloatingContainer floatingContainer) {
        boolean flag = false;
        if (floatingContainer.isUndecorated()) {
            if (floatingContainer instanceof RootPaneContainer) {
                flag = ((RootPaneContainer) floatingContainer).getRootPane().getWindowDecorationStyle() != JRootPane.NONE;
            }
            else {
                flag = false;
            }
        }
        else {
            flag = true;
        }
        return flag;
    }

    /**
     * Decoration is used when the manager always wants it, when more than one unit is docked in
     * the container, or when a single FrameContainer holds several frames and dragging all tabs is
     * off. For example, one three-tab container gives 1 shallow and 3 deep, so true; with
     * drag-all-tabs on, false.
     */
    public static boolean shouldUseDecoratedFloatingContainer(DockingManager dockingManager, Container floatingContainer) {
        boolean flag = false;
        if (dockingManager.isUseDecoratedFloatingContainer()) {
            flag = true;
        }
        else {
            if (countManagedFrames(dockingManager, floatingContainer) <= 1) {
                if (countManagedFrames(dockingManager, floatingContainer) == 1 &&
                        countManagedFramesDeep(dockingManager, floatingContainer) > 1 &&
                        !dockingManager.isDragAllTabs()) {
                    flag = true;
                }
                else {
                    flag = false;
                }
            }
            else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Walks up until it meets a JPopupMenu (true) or reaches an Applet or Window first (false); a
     * component with no such ancestor also yields false.
     */
    public static boolean isInPopup(Component component) {
        Component parent = component;
        while (parent != null) {
            if (parent instanceof Applet) break;
            if (parent instanceof Window) break;
            if (parent instanceof JPopupMenu) return true;
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * Applies the visibility to the main glass pane and to the glass pane of each floating
     * container's top-level root pane container, so all of the manager's windows change together.
     */
    static void setGlassPanesVisible(DockingManager dockingManager, boolean visible) {
        if (dockingManager == null) return;
        if (dockingManager.getRootPaneContainer().getGlassPane() != null) {
            dockingManager.getRootPaneContainer().getGlassPane().setVisible(visible);
        }
        // Every entry of the floating-frames list is cast to FloatingContainer, and containers
        // whose content pane is not a JComponent are skipped.
        java.util.List floatingFrames = dockingManager.getFloatingFrames();
        if (floatingFrames == null) return;
        for (Iterator iterator = floatingFrames.iterator(); iterator.hasNext();) {
            FloatingContainer floatingContainer = (FloatingContainer) iterator.next();
            Component component;
            if ((component = floatingContainer.getContentPane()) instanceof JComponent) {
                component = ((JComponent) floatingContainer.getContentPane()).getTopLevelAncestor();
                if (component instanceof RootPaneContainer && ((RootPaneContainer) component).getGlassPane() != null) {
                    ((RootPaneContainer) component).getGlassPane().setVisible(visible);
                }
            }
        }
    }

    static void setFloatingCursor(DockingManager dockingManager, Cursor cursor) {
        if (dockingManager == null) return;
        // The shared default cursor is routed to resetFloatingCursor, which applies the same
        // default cursor to every glass pane.
        if (cursor == Cursor.getDefaultCursor()) {
            resetFloatingCursor(dockingManager);
            return;
        }
        if (dockingManager.getRootPaneContainer().getGlassPane() != null) {
            dockingManager.getRootPaneContainer().getGlassPane().setCursor(cursor);
        }
        java.util.List floatingFrames = dockingManager.getFloatingFrames();
        if (floatingFrames == null) return;
        for (Iterator iterator = floatingFrames.iterator(); iterator.hasNext();) {
            FloatingContainer floatingContainer = (FloatingContainer) iterator.next();
            Component component;
            if ((component = floatingContainer.getContentPane()) instanceof JComponent) {
                component = ((JComponent) floatingContainer.getContentPane()).getTopLevelAncestor();
                if (component instanceof RootPaneContainer && ((RootPaneContainer) component).getGlassPane() != null) {
                    ((RootPaneContainer) component).getGlassPane().setCursor(cursor);
                }
            }
        }
    }

    /**
     * Restores the default cursor on the main glass pane and on each floating container's
     * top-level glass pane, covering the same windows as setFloatingCursor.
     */
    static void resetFloatingCursor(DockingManager dockingManager) {
        if (dockingManager == null) return;
        if (dockingManager.getRootPaneContainer().getGlassPane() != null) {
            dockingManager.getRootPaneContainer().getGlassPane().setCursor(Cursor.getDefaultCursor());
        }
        java.util.List floatingFrames = dockingManager.getFloatingFrames();
        if (floatingFrames == null) return;
        for (Iterator iterator = floatingFrames.iterator(); iterator.hasNext();) {
            FloatingContainer floatingContainer = (FloatingContainer) iterator.next();
            Component component;
            if ((component = floatingContainer.getContentPane()) instanceof JComponent) {
                component = ((JComponent) floatingContainer.getContentPane()).getTopLevelAncestor();
                if (component instanceof RootPaneContainer && ((RootPaneContainer) component).getGlassPane() != null) {
                    ((RootPaneContainer) component).getGlassPane().setCursor(Cursor.getDefaultCursor());
                }
            }
        }
    }

    /**
     * Closes a floating container by acting on each eligible frame inside it. Behavior 0 runs the
     * frames' close actions and behavior 1 their floating actions, after recording an undo entry.
     * Other behavior values collect frames but act on none.
     */
    public static void closeFloatingContainer(DockingManager dockingManager, FloatingContainer floatingContainer) {
        if (dockingManager == null) return;
        boolean showCloseFrameOption = true;
        // Behavior 0 requires the manager to be hidable and behavior 1 requires it to be
        // floatable; any other value leaves the option on.
        switch (dockingManager.getFloatingContainerCloseBehavior()) {
            case 0:
                showCloseFrameOption = dockingManager.isHidable();
                break;
            case 1:
                showCloseFrameOption = dockingManager.isFloatable();
                break;
        }
        if (!showCloseFrameOption) return;
        java.util.List<String> framesToClose = new ArrayList<String>();
        // The active frame, when eligible, is added first so its action runs before the others.
        DockableFrame keyFrame = dockingManager.getFrame(dockingManager.getActiveFrameKey());
        java.util.List<String> allFrames;
        // A frame is eligible when it lies inside this container, is not hidden, is hidable and
        // does not veto hiding; the contains check keeps each key in the list at most once.
        if (keyFrame != null && SwingUtilities.isDescendingFrom(keyFrame, (Component) floatingContainer) && !keyFrame.isHidden() && keyFrame.isHidable() && !keyFrame.shouldVetoHiding() && !framesToClose.contains(keyFrame.getKey())) {
            framesToClose.add(keyFrame.getKey());
            allFrames = dockingManager.getAllFrameNames();
        }
        else {
            allFrames = dockingManager.getAllFrameNames();
        }
        DockableFrame frame = null;
        String frameName = null;
        for (Iterator iterator = allFrames.iterator(); iterator.hasNext();) {
            frameName = (String) iterator.next();
            frame = dockingManager.getFrame(frameName);
            if (frame != null && SwingUtilities.isDescendingFrom(frame, (Component) floatingContainer)
                    && !frame.isHidden() && frame.isHidable() && !frame.shouldVetoHiding()
                    && !framesToClose.contains(frameName)) {
                framesToClose.add(frameName);
            }
        }
        // Nothing is recorded for undo when no frame qualifies.
        if (framesToClose.size() <= 0) return; // nothing to hide/dock, just return.

        // The behavior is read again here, and the undo entry is added before any action runs so
        // the whole close forms one step.
        int floatingCloseBehavior = dockingManager.getFloatingContainerCloseBehavior();
        switch (floatingCloseBehavior) {
            case 0:
                dockingManager.addUndo(dockingManager.getResourceString(decodeString(14717, -23243)));
                for (Iterator iterator = framesToClose.iterator(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    DockableFrame f = dockingManager.getFrame(key);
                    if (f == null) continue;
                    Action action = f.getCloseAction();
                    if (action == null) continue;
                    if (action.isEnabled()) {
                        // Only enabled actions fire, with the floating container as the event
                        // source; keys whose frame is gone or has no action are skipped.
                        action.actionPerformed(new ActionEvent(floatingContainer, ActionEvent.ACTION_PERFORMED, decodeString(14712, -14690)));
                    }
                }
                break;
            case 1:
                dockingManager.addUndo(dockingManager.getResourceString(decodeString(14716, 8717)));
                for (Iterator iterator = framesToClose.iterator(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    DockableFrame f = dockingManager.getFrame(key);
                    if (f == null) continue;
                    // The floating action is requested with true and, like the close actions, runs
                    // only when enabled.
                    Action action = f.getFloatingAction(true);
                    if (action == null) continue;
                    if (action.isEnabled()) {
                        action.actionPerformed(new ActionEvent(floatingContainer, ActionEvent.ACTION_PERFORMED, decodeString(14714, -11188)));
                    }
                }
                break;
        }
    }

    // Decodes the string with the given id once and caches the result.
    private static String decodeString(int id, int seed) {
        // The id is XORed with a fixed constant and masked to 16 bits to give the slot shared by
        // both tables, and each slot is decoded at most once.
        int index = (id ^ 0x3978) & 0xffff;
        if (DECODED_STRINGS[index] == null) {
            char[] chars = ENCODED_STRINGS[index].toCharArray();
            int offset;
            // The offset is looked up by the low byte of the still-encoded first character.
            switch (chars[0] & 0xff) {
                case 0: offset = 29; break;
                case 1: offset = 252; break;
                case 2: offset = 41; break;
                case 3: offset = 230; break;
                case 4: offset = 18; break;
                case 5: offset = 36; break;
                case 6: offset = 124; break;
                case 7: offset = 30; break;
                case 8: offset = 132; break;
                case 9: offset = 161; break;
                case 10: offset = 182; break;
                case 11: offset = 142; break;
                case 12: offset = 64; break;
                case 13: offset = 174; break;
                case 14: offset = 22; break;
                case 15: offset = 56; break;
                case 16: offset = 108; break;
                case 17: offset = 249; break;
                case 18: offset = 40; break;
                case 19: offset = 126; break;
                case 20: offset = 37; break;
                case 21: offset = 77; break;
                case 22: offset = 88; break;
                case 23: offset = 190; break;
                case 24: offset = 16; break;
                case 25: offset = 176; break;
                case 26: offset = 156; break;
                case 27: offset = 175; break;
                case 28: offset = 127; break;
                case 29: offset = 25; break;
                case 30: offset = 151; break;
                case 31: offset = 0; break;
                case 32: offset = 60; break;
                case 33: offset = 131; break;
                case 34: offset = 34; break;
                case 35: offset = 160; break;
                case 36: offset = 166; break;
                case 37: offset = 185; break;
                case 38: offset = 26; break;
                case 39: offset = 218; break;
                case 40: offset = 98; break;
                case 41: offset = 1; break;
                case 42: offset = 45; break;
                case 43: offset = 116; break;
                case 44: offset = 195; break;
                case 45: offset = 89; break;
                case 46: offset = 146; break;
                case 47: offset = 103; break;
                case 48: offset = 87; break;
                case 49: offset = 12; break;
                case 50: offset = 119; break;
                case 51: offset = 19; break;
                case 52: offset = 83; break;
                case 53: offset = 3; break;
                case 54: offset = 255; break;
                case 55: offset = 67; break;
                case 56: offset = 51; break;
                case 57: offset = 173; break;
                case 58: offset = 233; break;
                case 59: offset = 101; break;
                case 60: offset = 149; break;
                case 61: offset = 27; break;
                case 62: offset = 241; break;
                case 63: offset = 90; break;
                case 64: offset = 5; break;
                case 65: offset = 141; break;
                case 66: offset = 128; break;
                case 67: offset = 186; break;
                case 68: offset = 134; break;
                case 69: offset = 243; break;
                case 70: offset = 53; break;
                case 71: offset = 215; break;
                case 72: offset = 55; break;
                case 73: offset = 121; break;
                case 74: offset = 110; break;
                case 75: offset = 10; break;
                case 76: offset = 168; break;
                case 77: offset = 86; break;
                case 78: offset = 73; break;
                case 79: offset = 138; break;
                case 80: offset = 206; break;
                case 81: offset = 139; break;
                case 82: offset = 2; break;
                case 83: offset = 72; break;
                case 84: offset = 113; break;
                case 85: offset = 7; break;
                case 86: offset = 199; break;
                case 87: offset = 211; break;
                case 88: offset = 91; break;
                case 89: offset = 232; break;
                case 90: offset = 81; break;
                case 91: offset = 93; break;
                case 92: offset = 44; break;
                case 93: offset = 23; break;
                case 94: offset = 198; break;
                case 95: offset = 63; break;
                case 96: offset = 95; break;
                case 97: offset = 31; break;
                case 98: offset = 13; break;
                case 99: offset = 208; break;
                case 100: offset = 82; break;
                case 101: offset = 226; break;
                case 102: offset = 188; break;
                case 103: offset = 223; break;
                case 104: offset = 57; break;
                case 105: offset = 68; break;
                case 106: offset = 184; break;
                case 107: offset = 217; break;
                case 108: offset = 92; break;
                case 109: offset = 227; break;
                case 110: offset = 99; break;
                case 111: offset = 157; break;
                case 112: offset = 224; break;
                case 113: offset = 62; break;
                case 114: offset = 106; break;
                case 115: offset = 66; break;
                case 116: offset = 234; break;
                case 117: offset = 221; break;
                case 118: offset = 192; break;
                case 119: offset = 49; break;
                case 120: offset = 84; break;
                case 121: offset = 253; break;
                case 122: offset = 100; break;
                case 123: offset = 201; break;
                case 124: offset = 225; break;
                case 125: offset = 9; break;
                case 126: offset = 85; break;
                case 127: offset = 219; break;
                case 128: offset = 135; break;
                case 129: offset = 247; break;
                case 130: offset = 17; break;
                case 131: offset = 214; break;
                case 132: offset = 114; break;
                case 133: offset = 181; break;
                case 134: offset = 145; break;
                case 135: offset = 8; break;
                case 136: offset = 39; break;
                case 137: offset = 235; break;
                case 138: offset = 238; break;
                case 139: offset = 240; break;
                case 140: offset = 6; break;
                case 141: offset = 80; break;
                case 142: offset = 213; break;
                case 143: offset = 153; break;
                case 144: offset = 33; break;
                case 145: offset = 111; break;
                case 146: offset = 171; break;
                case 147: offset = 143; break;
                case 148: offset = 11; break;
                case 149: offset = 158; break;
                case 150: offset = 4; break;
                case 151: offset = 28; break;
                case 152: offset = 69; break;
                case 153: offset = 120; break;
                case 154: offset = 97; break;
                case 155: offset = 180; break;
                case 156: offset = 204; break;
                case 157: offset = 172; break;
                case 158: offset = 109; break;
                case 159: offset = 236; break;
                case 160: offset = 38; break;
                case 161: offset = 248; break;
                case 162: offset = 242; break;
                case 163: offset = 105; break;
                case 164: offset = 178; break;
                case 165: offset = 61; break;
                case 166: offset = 228; break;
                case 167: offset = 207; break;
                case 168: offset = 24; break;
                case 169: offset = 104; break;
                case 170: offset = 129; break;
                case 171: offset = 231; break;
                case 172: offset = 47; break;
                case 173: offset = 102; break;
                case 174: offset = 245; break;
                case 175: offset = 191; break;
                case 176: offset = 122; break;
                case 177: offset = 203; break;
                case 178: offset = 137; break;
                case 179: offset = 177; break;
                case 180: offset = 165; break;
                case 181: offset = 50; break;
                case 182: offset = 250; break;
                case 183: offset = 194; break;
                case 184: offset = 43; break;
                case 185: offset = 179; break;
                case 186: offset = 237; break;
                case 187: offset = 59; break;
                case 188: offset = 167; break;
                case 189: offset = 254; break;
                case 190: offset = 193; break;
                case 191: offset = 117; break;
                case 192: offset = 200; break;
                case 193: offset = 35; break;
                case 194: offset = 150; break;
                case 195: offset = 154; break;
                case 196: offset = 136; break;
                case 197: offset = 112; break;
                case 198: offset = 189; break;
                case 199: offset = 125; break;
                case 200: offset = 71; break;
                case 201: offset = 159; break;
                case 202: offset = 140; break;
                case 203: offset = 107; break;
                case 204: offset = 94; break;
                case 205: offset = 222; break;
                case 206: offset = 147; break;
                case 207: offset = 54; break;
                case 208: offset = 65; break;
                case 209: offset = 229; break;
                case 210: offset = 183; break;
                case 211: offset = 163; break;
                case 212: offset = 52; break;
                case 213: offset = 155; break;
                case 214: offset = 210; break;
                case 215: offset = 58; break;
                case 216: offset = 209; break;
                case 217: offset = 162; break;
                case 218: offset = 75; break;
                case 219: offset = 251; break;
                case 220: offset = 246; break;
                case 221: offset = 76; break;
                case 222: offset = 202; break;
                case 223: offset = 239; break;
                case 224: offset = 170; break;
                case 225: offset = 144; break;
                case 226: offset = 118; break;
                case 227: offset = 70; break;
                case 228: offset = 196; break;
                case 229: offset = 220; break;
                case 230: offset = 78; break;
                case 231: offset = 32; break;
                case 232: offset = 216; break;
                case 233: offset = 42; break;
                case 234: offset = 96; break;
                case 235: offset = 133; break;
                case 236: offset = 79; break;
                case 237: offset = 74; break;
                case 238: offset = 244; break;
                case 239: offset = 20; break;
                case 240: offset = 148; break;
                case 241: offset = 187; break;
                case 242: offset = 130; break;
                case 243: offset = 197; break;
                case 244: offset = 21; break;
                case 245: offset = 164; break;
                case 246: offset = 115; break;
                case 247: offset = 123; break;
                case 248: offset = 14; break;
                case 249: offset = 169; break;
                case 250: offset = 212; break;
                case 251: offset = 48; break;
                case 252: offset = 205; break;
                case 253: offset = 46; break;
                case 254: offset = 152; break;
                default: offset = 15; break;
            }
            // Two 8-bit keys come from the low and high byte of seed minus the offset, wrapped
            // back into 0..255 when negative.
            int evenKey = (seed & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            // Even and odd positions use separate keys, and each key advances after every
            // character it decodes. Each output character therefore depends on all earlier
            // characters of the same parity.
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    // The key is rotated right by 3 within 8 bits and mixed with the character
                    // just decoded; the & 0xff keeps it within one byte.
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                }
                else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            DECODED_STRINGS[index] = new String(chars).intern();
        }
        return DECODED_STRINGS[index];
    }
}
