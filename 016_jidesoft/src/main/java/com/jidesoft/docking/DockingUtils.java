/*
 * Static helpers for a docking layout built from DockableFrame, FrameContainer,
 * ContainerContainer, Workspace and FloatingContainer components. They hit-test a point against a
 * container to get a numeric dock side, climb or walk the Swing component tree to find drop
 * targets, docking ancestors and the DockingManager behind an AWT event, and count, collect and
 * re-border frames. They also assign dock sides relative to the workspace and save or restore each
 * frame's previous-state snapshots. Almost every method either climbs getParent chains or recurses
 * over child components, and ownership is decided by comparing DockingManager references with ==.
 * findDropTarget relies on canDropInto, which combines canDockTo with isSameDockingManager;
 * findEventTargetComponent and findManagerForEvent share the same event-to-component steps before
 * resolving the owner. String keys are read through decodeString, which caches each entry after
 * its first use.
 */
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
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

/**
 * All members are static and the class keeps no per-instance state; the only shared state is the
 * pair of string tables, written once in the static initializer and then filled lazily by
 * decodeString.
 */
public class DockingUtils {

    /**
     * Built by the static initializer and then only read, by decodeString, which indexes it by
     * slot.
     */
    private static final String[] ENCODED_STRINGS;
    /**
     * Lazy cache parallel to ENCODED_STRINGS. A null slot means that entry has not been asked for
     * yet; decodeString fills it on first request and returns the cached value afterwards.
     */
    private static final String[] DECODED_STRINGS;

    // The string table is kept encoded; each entry is decoded on first use by decodeString.
    static {
        String[] strings = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = 21;
        int offset = -1;
        int key = 55;
        boolean lastPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ maskFor(j)));
                j++;
            } while (j < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += partLength) < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = 11;
            offset = -1;
            key = 100;
            lastPart = true;
        }
        ENCODED_STRINGS = strings;
        // Allocated empty, so every slot starts null and is decoded at most once per call path
        // that finds it null.
        DECODED_STRINGS = new String[12];
    }

    /**
     * Picks one of seven fixed values by position modulo 7, so the pattern repeats every seven
     * characters; for example position 9 gives 9 % 7 = 2 and returns 72.
     */
    private static int maskFor(int position) {
        switch (position % 7) {
            case 0:
                return 32;
            case 1:
                return 14;
            case 2:
                return 72;
            case 3:
                return 112;
            case 4:
                return 106;
            case 5:
                return 81;
            default:
                return 40;
        }
    }

    /**
     * Hit-tests a point given in the container's own coordinates against bands inside its edges. A
     * band is edge pixels deep, capped at a third of the container's size. The left band is tested
     * first and returns 8, then the right returns 4, the top returns 1, the bottom returns 2, and
     * the strict interior returns 16; anything else returns 32. Because left and right are tested
     * first, corner points go to them. Example: a 300x90 container with edge 40 gives a band width
     * of 40 and a band height of 30. Point (20,50) returns 8, point (150,45) returns 16, and point
     * (40,45) returns 32 because the centre test needs x > 40.
     */
    static int getDockSideWithTabs(Component container, int x, int y, int edge, boolean draggingFrameContainer) {
        int topThreshold = Math.min(edge, container.getWidth() / 3);
        int borderWidth = Math.min(edge, container.getHeight() / 3);
        if (x >= 0 && x < topThreshold) {
            if (y >= 0 && y < container.getHeight()) {
                return 8;
            }
        }
        if (x >= container.getWidth() - topThreshold && x < container.getWidth()) {
            if (y >= 0 && y <= container.getHeight()) {
                return 4;
            }
        }
        // When a whole FrameContainer is dragged, the top band grows by the selected frame's title
        // pane height, so a drop over the title bar still counts as the top side.
        int topHeight = 0;
        if (container instanceof FrameContainer) {
            boolean shouldShowTabs = draggingFrameContainer;
            topHeight = shouldShowTabs ? getTitlePaneHeight((FrameContainer) container) : 0;
        }
        if (y >= 0 && y < borderWidth + topHeight) {
            if (x >= 0 && x < container.getWidth()) {
                return 1;
            }
        }
        // With tabs shown, the bottom band grows by a fixed 22 pixels. In the 300x90 example it
        // then starts at y = 90 - 30 - 22 = 38, so point (150,45) returns 2 instead of 16.
        int bottomHeight = 0;
        if (container instanceof FrameContainer) {
            boolean shouldShowTabs = ((FrameContainer) container).isTabShown();
            // height of the tab area
            bottomHeight = shouldShowTabs ? 22 : 0;
        }
        if (y >= container.getHeight() - borderWidth - bottomHeight && y < container.getHeight()) {
            if (x >= 0 && x <= container.getWidth()) {
                return 2;
            }
        }
        if (x > topThreshold && x < container.getWidth() - topThreshold) {
            if (y > borderWidth && y < container.getHeight() - borderWidth) {
                return 16;
            }
        }
        return 32;
    }

    /**
     * Returns 0 when there is no selected frame, no UI, or no title pane, so callers can add the
     * result without null checks. Otherwise it returns the title pane's current laid-out height,
     * which is 0 until the pane has been laid out.
     */
    static int getTitlePaneHeight(FrameContainer frameContainer) {
        DockableFrame selectedFrame = frameContainer.getSelectedFrame();
        if (selectedFrame == null) {
            return 0;
        }
        DockableFrameUI ui = selectedFrame.getUI();
        if (ui == null) {
            return 0;
        }
        Component titlePane = selectedFrame.getUI().getTitlePane();
        if (titlePane == null) {
            return 0;
        }
        return titlePane.getHeight();
    }

    /**
     * Counterpart of getDockSideWithTabs that tests bands just outside the container's edges.
     * Points inside the container always return 32. Example: a 300x90 container with edge 40 has
     * bands 40 wide and 30 tall, so point (-10,50) returns 8 and point (150,95) returns 2 because
     * 95 lies in [90,120).
     */
    static int getDockSide(Component container, int x, int y, int edge) {
        int borderWidth = Math.min(edge, container.getWidth() / 3);
        int height = Math.min(edge, container.getHeight() / 3);
        if (x < 0 && x >= -borderWidth) {
            if (y >= 0 && y < container.getHeight()) {
                return 8;
            }
        }
        if (x >= container.getWidth() && x < container.getWidth() + borderWidth) {
            if (y >= 0 && y <= container.getHeight()) {
                return 4;
            }
        }
        if (y < 0 && y >= -height) {
            if (x >= 0 && x < container.getWidth()) {
                return 1;
            }
        }
        if (y < container.getHeight() + height && y >= container.getHeight()) {
            if (x >= 0 && x <= container.getWidth()) {
                return 2;
            }
        }
        return 32;
    }

    /**
     * Replays mouse events queued for the target component. Removing the list first means each
     * queued batch is dispatched once only, and a target with no entry is a no-op.
     */
    static void setGlassPaneCursorHelper(Map<Component, List<MouseEvent>> _toEventMap, Component target) {
        List<MouseEvent> events = _toEventMap.remove(target);
        if (events == null) {
            return;
        }
        for (MouseEvent toEvent : events) {
            // Converting with the same source and destination keeps the coordinates but creates a
            // fresh MouseEvent, so the queued event object is not dispatched a second time.
            toEvent.getComponent().dispatchEvent(SwingUtilities.convertMouseEvent(toEvent.getComponent(), toEvent, toEvent.getComponent()));
        }
    }

    /**
     * A Window is returned as itself, because getWindowAncestor only looks at parents; the result
     * is null for a component not yet placed in any window.
     */
    public static Window getWindowFor(Component component) {
        if (component instanceof Window) {
            return (Window) component;
        }
        return SwingUtilities.getWindowAncestor(component);
    }

    /**
     * Checks if the component or one of its ancestors is a FloatingContainer.
     *
     * @param component the component.
     * @return true if the component is a FloatingContainer or is inside one.
     */
    private static boolean isInFloatingContainer(Component component) {
        while (component != null) {
            if (component instanceof FloatingContainer) {
                return true;
            }
            component = component.getParent();
        }
        return false;
    }

    /**
     * Returns the component the dragged frame may drop onto, or null. A null target, a floating
     * target for a non-floatable frame, and a single-tab FrameContainer that already holds the
     * frame are all refused. Unless a whole container is being dragged, the frame's own
     * FrameContainer is refused too. Otherwise the target itself is returned when canDropInto
     * accepts it, and the loop below climbs to an accepting ancestor.
     */
    static Component findDropTarget(Component dropTarget, DockableFrame dockableFrame, boolean dragFrameContainer) {
        if (dropTarget == null) {
            return null;
        }
        if (!dockableFrame.isFloatable() && isInFloatingContainer(dropTarget)) {
            return null;
        }
        if (dropTarget instanceof FrameContainer && ((FrameContainer) dropTarget).getTabCount() == 1
            && ((FrameContainer) dropTarget).isAncestorOf(dockableFrame)) {
            return null;
        }
        if (dropTarget instanceof FrameContainer && !dragFrameContainer && dropTarget.equals(dockableFrame.getParent())) {
            return null;
        }
        if (canDropInto(dropTarget, dockableFrame, dragFrameContainer)) {
            return dropTarget;
        }

        /**
         * dropTarget is not a valid drop target for the dockableFrame. Then we
         * will try to find its ancestor which accepts the dockableFrame. If
         * there is no such ancestor, there is no drop target from this
         * component.
         */
        while (true) {
            // Stops when the climb reaches the dragged frame itself while it is the only tab,
            // since dropping it there would change nothing. The cast expects the frame's parent to
            // be a FrameContainer; any other parent type throws ClassCastException.
            if (dockableFrame.equals(dropTarget) && ((FrameContainer) dropTarget.getParent()).getTabCount() == 1) {
                return null;
            }
            // The same no-op case entered through the frame's own title pane: the pane's parent is
            // the dragged frame and the grandparent FrameContainer has a single tab.
            if (dropTarget instanceof BasicDockableFrameTitlePane && dropTarget.getParent().equals(dockableFrame)
                    && ((FrameContainer) dropTarget.getParent().getParent()).getTabCount() == 1) {
                return null;
            }
            Container ancestor = dropTarget.getParent();
            if (ancestor == null) {
                return null;
            }
            // Reaching the frame's own FrameContainer ends the search rather than offering it as a
            // target, unless the whole container is being dragged.
            if (!dragFrameContainer && ancestor.equals(dockableFrame.getParent())) {
                return null;
            }
            dropTarget = ancestor;
            // After stepping up, the single-tab check is repeated on the new ancestor, so a lone
            // frame is never offered its own container at any level.
            if (dropTarget instanceof FrameContainer && ((FrameContainer) dropTarget).getTabCount() == 1 && ((FrameContainer) dropTarget).isAncestorOf(dockableFrame)) {
                return null;
            }
            if (canDropInto(dropTarget, dockableFrame, dragFrameContainer)) {
                return dropTarget;
            }
        }
    }

    /**
     * Finds the component or its nearest ancestor that is an instance of
     * dockingRootClass and a DockableHolder of the specified DockingManager.
     */
    static Component findDockableHolderAncestor(DockingManager dockingManager, Class<? extends DockableHolder> dockingRootClass, Component component) {
        // A null component gives null before any type test is made.
        if (component == null) {
            return null;
        }
        boolean dockableRoot = false;

        if (dockingRootClass.isInstance(component)) {
            if (component instanceof DockableHolder && ((DockableHolder) component).getDockingManager() == dockingManager) {
                dockableRoot = true;
            }
        }
        // Climbs from the component itself to the first ancestor that is both an instance of
        // dockingRootClass and a DockableHolder of this exact manager, compared by reference;
        // reaching the top of the tree returns null.
        while (!dockableRoot) {
            component = component.getParent();
            if (component == null) {
                return null;
            }
            if (dockingRootClass.isInstance(component)) {
                if (component instanceof DockableHolder && ((DockableHolder) component).getDockingManager() == dockingManager) {
                    dockableRoot = true;
                }
            }
        }
        if (dockableRoot) {
            if (!dockingRootClass.isInstance(component)) {
                return null;
            }
        }

        return component;
    }

    /**
     * Checks if the component or one of its ancestors is a DockableFrame or a
     * Workspace of the specified DockingManager.
     */
    static boolean belongsToManager(Component component, DockingManager dockingManager) {
        while (component != null) {
            DockingManager m = null;
            if (component instanceof DockableFrame) {
                m = ((DockableFrame) component).getDockingManager();
            }
            else if (component instanceof Workspace) {
                m = ((Workspace) component).getDockingManager();
            }

            if (m == dockingManager) {
                return true;
            }
            component = component.getParent();
        }
        return false;
    }

    /**
     * Finds the component or its nearest ancestor that belongs to the
     * DockingManager. It will return null if component is outside of this
     * dockingManager.
     */
    static Component findDockingAncestor(DockingManager dockingManager, Component component, boolean dragFrameContainer) {
        if (component == null) {
            return null;
        }
        // The component itself is accepted when it is a frame of this manager or is the manager's
        // own workspace.
        if (belongsToManagerRoot(dockingManager, component)) {
            return component;
        }

        // When dragging a whole container, the climb stops at the first DockableFrame or Workspace
        // of any manager. That single candidate is kept only if its manager matches; otherwise the
        // result is null, with no further climbing.
        if (dragFrameContainer) {
            do {
                component = component.getParent();
                if (component == null) {
                    return null;
                }
            } while (!isDockableRoot(component));
            // Here a workspace is matched through its getDockingManager, whereas
            // belongsToManagerRoot compares it by identity with dockingManager.getWorkspace().
            if (component instanceof Workspace) {
                component = ((Workspace) component).getDockingManager() == dockingManager ? component : null;
            }
            else if (component instanceof DockableFrame) {
                component = ((DockableFrame) component).getDockingManager() == dockingManager ? component : null;
            }
        }
        else {
            // Otherwise the climb skips ancestors owned by other managers and continues until one
            // belongs to this manager, or returns null at the top of the tree.
            do {
                component = component.getParent();
                if (component == null) {
                    return null;
                }
            } while (!belongsToManagerRoot(dockingManager, component));
        }
        return component;
    }

    /**
     * A frame belongs when its manager is this manager, compared by reference. A workspace belongs
     * only when it is the very instance the manager returns from getWorkspace.
     */
    private static boolean belongsToManagerRoot(DockingManager dockingManager, Component component) {
        if (component instanceof DockableFrame) {
            if (((DockableFrame) component).getDockingManager() == dockingManager) {
                return true;
            }
        }
        else if (component instanceof Workspace) {
            if (component == dockingManager.getWorkspace()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests type only; the manager is not checked, which lets callers apply their own ownership
     * test afterwards.
     */
    private static boolean isDockableRoot(Component component) {
        boolean dockableRoot = false;
        if (component instanceof DockableFrame) {
            dockableRoot = true;
        }
        else if (component instanceof Workspace) {
            dockableRoot = true;
        }
        return dockableRoot;
    }

    /**
     * A target is accepted only when both tests pass: its type and state allow the frame
     * (canDockTo), and its manager matches or permits cross-manager drops (isSameDockingManager).
     */
    private static boolean canDropInto(Component dropTarget, DockableFrame dockableFrame, boolean dragFrameContainer) {
        boolean b = canDockTo(dropTarget, dockableFrame, dragFrameContainer);
        if (!b) {
            return false;
        }
        b = isSameDockingManager(dropTarget, dockableFrame);
        if (b) {
            return true;
        }
        else {
            return false;
        }
    }


    /**
     * Resolves a component's manager by its type. A title pane inside a DockableFrame and a
     * divider inside a ContainerContainer are checked first and answered by their parent. Any
     * other type, including null, gives null. Branch order matters for a class that matches
     * several types, because the first matching branch wins.
     */
    public static DockingManager getDockingManager(Component component) {
        if (component instanceof BasicDockableFrameTitlePane && component.getParent() instanceof DockableFrame) {
            return ((DockableFrame) component.getParent()).getDockingManager();
        }
        else if (component instanceof ContainerContainerDivider && component.getParent() instanceof ContainerContainer) {
            return ((ContainerContainer) component.getParent()).getDockingManager();
        }
        else if (component instanceof DockableFrame) {
            return ((DockableFrame) component).getDockingManager();
        }
        else if (component instanceof Workspace) {
            return ((Workspace) component).getDockingManager();
        }
        else if (component instanceof ContainerContainer) {
            return ((ContainerContainer) component).getDockingManager();
        }
        else if (component instanceof FrameContainer) {
            return ((FrameContainer) component).getDockingManager();
        }
        else if (component instanceof FloatingContainer) {
            return ((FloatingContainer) component).getDockingManager();
        }
        else {
            return null;
        }
    }

    /**
     * Checks if the drop target and the DockableFrame are in the same
     * DockingManager, taking cross dragging into account. If they are in
     * different docking managers, this method returns true only when the
     * frame's docking manager allows cross dragging and the drop target's
     * docking manager allows cross dropping. If either of them is not in any
     * docking manager, this method returns false.
     */
    public static boolean isSameDockingManager(Component dropTarget, DockableFrame dockableFrame) {
        DockingManager dockingManager = dockableFrame.getDockingManager();
        DockingManager destinationDockingManager = getDockingManager(dropTarget);

        // Two different non-null managers are accepted only when the source allows dragging out
        // and the destination allows dropping in.
        if (destinationDockingManager != null && dockingManager != null && destinationDockingManager != dockingManager) {
            return dockingManager.isCrossDraggingAllowed() && destinationDockingManager.isCrossDroppingAllowed();
        }
        // Reached only when the managers are identical or one is missing: the result is true for
        // one shared non-null manager and false when either side is null.
        return destinationDockingManager != null && dockingManager != null;
    }

    /**
     * Checks if the DockableFrame can be docked to the drop target.
     */
    private static boolean canDockTo(Component dropTarget, DockableFrame dockableFrame, boolean dragFrameContainer) {
        // Since && binds tighter than ||, each line is one alternative. The first accepts the
        // title pane of a frame that allows tab docking, is not maximized, and whose
        // FrameContainer is not the dragged frame's own. The second accepts a ContainerContainer
        // divider when a multi-tab container is dragged, or when the divider does not border the
        // frame's current container. Then come a maximized or autohide-showing frame, and any
        // Workspace, ContainerContainer, FrameContainer or FloatingContainer. The divider test
        // casts the frame's parent to FrameContainer.
        boolean allowed = dropTarget instanceof BasicDockableFrameTitlePane && dropTarget.getParent() instanceof DockableFrame && ((DockableFrame) dropTarget.getParent()).isTabDockAllowed() && !((DockableFrame) dropTarget.getParent()).isMaximized() && dropTarget.getParent().getParent() != dockableFrame.getParent() ||
                dropTarget instanceof ContainerContainerDivider && dropTarget.getParent() instanceof ContainerContainer && ((dragFrameContainer && dockableFrame.getParent() != null && ((FrameContainer) dockableFrame.getParent()).getTabCount() > 1) || !((ContainerContainer) dropTarget.getParent()).isAdjacentToDivider((ContainerContainerDivider) dropTarget, dockableFrame.getParent())) ||
                dropTarget instanceof DockableFrame && ((DockableFrame) dropTarget).isMaximized() ||
                dropTarget instanceof DockableFrame && ((DockableFrame) dropTarget).isAutohideShowing() ||
                dropTarget instanceof Workspace ||
                dropTarget instanceof ContainerContainer ||
                dropTarget instanceof FrameContainer ||
                dropTarget instanceof FloatingContainer;
        return allowed;
    }

    /**
     * Walks the whole subtree depth first, recursing into each child before updating it, so nested
     * frames are updated before their enclosing frame. A PropertyVetoException from updateState
     * aborts the remaining walk and propagates to the caller.
     */
    static void dockFramesOfManager(Container container, DockingManager dockingManager) throws PropertyVetoException {
        Component[] components = container.getComponents();
        for (Component component : components) {
            if (component instanceof Container) {
                dockFramesOfManager((Container) component, dockingManager);
            }
            if (component instanceof DockableFrame && ((DockableFrame) component).getDockingManager() == dockingManager) {
                ((DockableFrame) component).updateState(true);
            }
        }
    }

    /**
     * Returns the component itself or its nearest ancestor that is a DockedFrameContainer or
     * FloatingContainer, whichever comes first, and null if there is none. The component must be
     * non-null, since getParent is called on it directly.
     */
    static Container getDockedFrameContainerAncestor(Component component) {
        if (component instanceof DockedFrameContainer) {
            return (DockedFrameContainer) component;
        }
        else if (component instanceof FloatingContainer) {
            return (Container) component;
        }
        Container parent = component.getParent();
        while (parent != null) {
            if (parent instanceof DockedFrameContainer || parent instanceof FloatingContainer) {
                return parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Unlike getDockedFrameContainerAncestor, the search starts at the parent, so a
     * ContainerContainer passed in is never returned as its own ancestor.
     */
    static ContainerContainer getContainerContainerAncestor(Component component) {
        if (component == null) {
            return null;
        }
        Container parent = component.getParent();
        while (parent != null && !(parent instanceof ContainerContainer)) {
            parent = parent.getParent();
        }

        return (ContainerContainer) parent;
    }

    /**
     * The double negation reduces to descendant == ancestor || ancestor.isAncestorOf(descendant).
     */
    static boolean isDescendantOrSelf(DockedFrameContainer ancestor, Component descendant) {
        boolean d = descendant != ancestor && !ancestor.isAncestorOf(descendant);
        return !d;
    }

    /**
     * Gets a value indicating the side on which container1 lies relative to
     * container2. If they overlap, 32 is returned.
     *
     * @param container1 the first rectangle
     * @param container2 the second rectangle
     * @return one of 8, 4, 1, 2 or 32
     */
    static int getRelativeSide(Rectangle container1, Rectangle container2) {
        // Horizontal tests run before vertical ones, so a rectangle that is diagonally apart gets
        // 8 or 4. Touching edges count as separated: container1 at x=200, width 50, against
        // container2 at x=0, width 200, gives 200 >= 200 and returns 8.
        if (container1.x >= container2.x + container2.width) {
            return 8;
        }
        else if (container1.x + container1.width <= container2.x) {
            return 4;
        }
        else if (container1.y >= container2.y + container2.height) {
            return 1;
        }
        else if (container1.y + container1.height <= container2.y) {
            return 2;
        }

        return 32;
    }

    /**
     * Returns null when there is nothing to search or when the first child is not a
     * ContainerContainer. Otherwise it searches that child's subtree for a container whose side
     * relative to the workspace's bounds equals side. The container must have at least one child,
     * or getComponent(0) throws.
     */
    static Container findContainerForPosition(int side, Container containerToSplit, Workspace component) {
        Container result;

        if (containerToSplit == null) {
            return null;
        }
        if (containerToSplit.getComponent(0) instanceof ContainerContainer) {
            Rectangle containerToSplitRectangle = getScreenBounds(component);
            result = findFrameContainerAt((Container) containerToSplit.getComponent(0), containerToSplitRectangle, side);
        }
        else {
            result = null;
        }
        return result;
    }

    /**
     * Pre-order depth-first search, so the outermost matching ContainerContainer or FrameContainer
     * is returned before anything nested inside it. Workspace children and split dividers are
     * skipped. Every other child is cast to Container, which holds for Swing JComponents.
     */
    private static Container findFrameContainerAt(Container ancestor, Rectangle containerToSplit, int side) {
        Rectangle ancestorRectangle = getScreenBounds(ancestor);
        // The workspace rectangle is passed first, so a match means the workspace lies on side of
        // the candidate. With side 8, for example, the candidate's right edge is at or left of the
        // workspace's x.
        if ((ancestor instanceof ContainerContainer || ancestor instanceof FrameContainer)
                && getRelativeSide(containerToSplit, ancestorRectangle) == side) {
            return ancestor;
        }
        for (int i = 0; i < ancestor.getComponentCount(); i++) {
            Component componentAt = ancestor.getComponent(i);
            if (componentAt instanceof Workspace) {
                continue;
            }
            if (componentAt instanceof JideSplitPaneDivider) {
                continue;
            }
            Container paneContainer = findFrameContainerAt((Container) componentAt, containerToSplit, side);
            if (paneContainer != null) {
                return paneContainer;
            }
        }
        return null;
    }

    private static Rectangle getScreenBounds(Component component) {
        // getBounds returns a new Rectangle, so moving its location below does not change the
        // component.
        Rectangle bounds = component.getBounds();
        Point location = bounds.getLocation();
        SwingUtilities.convertPointToScreen(location, component);
        bounds.setLocation(location);
        return bounds;
    }

    /**
     * Counts the docking units of this manager at the top level of the container. Each
     * FrameContainer counts once however many tabs it has, loose DockableFrames count once each,
     * nested ContainerContainers are counted through, and dividers are skipped. Example: a
     * FrameContainer with three tabs beside a nested ContainerContainer holding one frame gives 2.
     */
    static int countFramesOfManager(DockingManager dockingManager, Container container) {
        int count = 0;
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof ContainerContainerDivider) {
                continue;
            }
            if (component instanceof ContainerContainer) {
                count += countFramesOfManager(dockingManager, (ContainerContainer) component);
            }
            if (component instanceof FrameContainer && ((FrameContainer) component).getDockingManager() == dockingManager) {
                count++;
            }
            else if (component instanceof DockableFrame && ((DockableFrame) component).getDockingManager() == dockingManager) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts individual DockableFrames instead. The walk descends into FrameContainers whatever
     * their manager, and the manager test is applied to each frame. In the example above this
     * gives 3 + 1 = 4; shouldUseDecoratedFloatingContainer compares the two counts.
     */
    static int countFramesOfManagerRecursive(DockingManager dockingManager, Container container) {
        int count = 0;
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof ContainerContainerDivider) {
                continue;
            }
            if (component instanceof ContainerContainer) {
                count += countFramesOfManagerRecursive(dockingManager, (ContainerContainer) component);
            }
            if (component instanceof FrameContainer) {
                count += countFramesOfManagerRecursive(dockingManager, (FrameContainer) component);
            }
            else if (component instanceof DockableFrame && ((DockableFrame) component).getDockingManager() == dockingManager) {
                count++;
            }
        }
        return count;
    }

    /**
     * Only the first child that is a ContainerContainer or FrameContainer decides the result;
     * later siblings are never examined. It returns false when there is no such child.
     */
    static boolean shouldShowTabs(Container container) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof ContainerContainerDivider) {
                continue;
            }
            if (component instanceof ContainerContainer) {
                return shouldShowTabs((ContainerContainer) component);
            }
            if (component instanceof FrameContainer) {
                FrameContainer ffc = (FrameContainer) component;

                // Tabs are hidden only when the container has at most one tab and isHideOneTab is
                // set. Every other case shows them.
                return !(ffc != null && ffc.getTabCount() <= 1 && ffc.isHideOneTab());
            }
        }
        return false;
    }

    /**
     * When called directly on a FrameContainer, the border is replaced only if it is null or a
     * UIResource, so a border set by the application is kept.
     */
    static void setFrameBorder(Container container, Border border) {
        if (container instanceof FrameContainer) {
            FrameContainer fc = (FrameContainer) container;
            Border b = fc.getBorder();
            if (b == null || b instanceof UIResource) {
                fc.setBorder(border);
            }
            return;
        }

        // Walks nested ContainerContainers. FrameContainers reached as children in this loop are
        // set directly, without the null or UIResource test that applies when the method is called
        // on a FrameContainer.
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof ContainerContainer) {
                setFrameBorder((ContainerContainer) component, border);
            }
            else if (component instanceof FrameContainer) {
                ((FrameContainer) component).setBorder(border);
            }
        }
    }

    /**
     * Same pattern as setFrameBorder, one level deeper: the null or UIResource test applies only
     * when the argument itself is a DockableFrame.
     */
    static void setDockableFrameBorder(Container container, Border border) {
        if (container instanceof DockableFrame) {
            DockableFrame df = (DockableFrame) container;
            Border b = df.getBorder();
            if (b == null || b instanceof UIResource) {
                df.setBorder(border);
            }
            return;
        }

        // FrameContainers are recursed into, so their tab frames are reached as children of this
        // loop and set directly.
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof ContainerContainer) {
                setDockableFrameBorder((ContainerContainer) component, border);
            }
            else if (component instanceof FrameContainer) {
                setDockableFrameBorder((FrameContainer) component, border);
            }
            else if (component instanceof DockableFrame) {
                ((DockableFrame) component).setBorder(border);
            }
        }
    }

    /**
     * Flattens the pane tree in component order. Workspaces are kept as entries, which is why the
     * list type is Component. FrameContainers add every tab component, nested ContainerContainers
     * are expanded recursively, and dividers are skipped.
     */
    static List<Component> collectFrames(ContainerContainer containerContainer) {
        List<Component> frames = new ArrayList<Component>();
        for (int i = 0; i < containerContainer.getComponentCount(); i++) {
            Component component = containerContainer.getComponent(i);
            if (component instanceof ContainerContainerDivider) {
                continue;
            }
            if (component instanceof Workspace) {
                frames.add(component);
            }
            else if (component instanceof ContainerContainer) {
                frames.addAll(collectFrames((ContainerContainer) component));
            }
            else if (component instanceof FrameContainer) {
                frames.addAll(getTabComponents((FrameContainer) component));
            }
            else if (component instanceof DockableFrame) {
                frames.add(component);
            }
        }
        return frames;
    }

    /**
     * Takes the tab components by tab index rather than child index, so any non-tab children of
     * the tabbed pane are excluded. The result can contain non-DockableFrame tabs.
     */
    static List<Component> getTabComponents(FrameContainer frameContainer) {
        List<Component> frames = new ArrayList<Component>();
        for (int i = 0; i < frameContainer.getTabCount(); i++) {
            frames.add(frameContainer.getComponentAt(i));
        }

        return frames;
    }

    /**
     * Looks at direct children only. A workspace is recorded as -1, the value
     * restoreToContainerContainer finds with indexOf(-1), and children that are not Dockable, such
     * as dividers, add nothing.
     */
    static ArrayList<Integer> getDockIds(ContainerContainer containerContainer) {
        ArrayList<Integer> dockIds = new ArrayList<Integer>();
        for (int i = 0; i < containerContainer.getComponentCount(); i++) {
            Component component = containerContainer.getComponent(i);
            if (component instanceof Workspace) {
                dockIds.add(-1);
            }
            else if (component instanceof Dockable) {
                dockIds.add(((Dockable) component).getDockID());
            }
        }
        return dockIds;
    }

    /**
     * Tab order is kept, and tabs that are not DockableFrames are left out, so the list can be
     * shorter than the tab count.
     */
    static ArrayList<Integer> getTabDockIds(FrameContainer frameContainer) {
        ArrayList<Integer> dockIds = new ArrayList<Integer>();
        for (int i = 0; i < frameContainer.getTabCount(); i++) {
            Component component = frameContainer.getComponentAt(i);
            if (component instanceof DockableFrame) {
                dockIds.add(((DockableFrame) component).getDockID());
            }
        }
        return dockIds;
    }

    static List<DockableFrame> getTabFrames(FrameContainer frameContainer) {
        List<DockableFrame> frames = new ArrayList<DockableFrame>();
        for (int i = 0; i < frameContainer.getTabCount(); i++) {
            Component component = frameContainer.getComponentAt(i);
            if (component instanceof DockableFrame) {
                frames.add((DockableFrame) component);
            }
        }
        return frames;
    }

    /**
     * ContainerContainers and FrameContainers use their pane or tab structure. Any other container
     * is searched through JideSwingUtilities.setRecursively, whose handler collects every
     * component that is a DockableFrame. The result is always a new list, never null.
     */
    static List<DockableFrame> getAllFrames(Container container) {
        if (container instanceof ContainerContainer) {
            return getPaneFrames((ContainerContainer) container);
        }
        else if (container instanceof FrameContainer) {
            return getTabFrames((FrameContainer) container);
        }
        else {
            final List<DockableFrame> frames = new ArrayList<DockableFrame>();
            JideSwingUtilities.setRecursively(container, new JideSwingUtilities.Handler() {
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
    }

    /**
     * Uses panes rather than raw children, so dividers never appear. FrameContainers contribute
     * their tab frames, and nested ContainerContainers are expanded recursively.
     */
    static List<DockableFrame> getPaneFrames(ContainerContainer containerContainer) {
        List<DockableFrame> frames = new ArrayList<DockableFrame>();
        for (int i = 0; i < containerContainer.getPaneCount(); i++) {
            Component component = containerContainer.getPaneAt(i);
            if (component instanceof DockableFrame) {
                frames.add((DockableFrame) component);
            }
            if (component instanceof FrameContainer) {
                frames.addAll(getTabFrames((FrameContainer) component));
            }
            else if (component instanceof ContainerContainer) {
                frames.addAll(getPaneFrames((ContainerContainer) component));
            }
        }
        return frames;
    }

    /**
     * Maps the four listed inputs to single-bit values; any other input, for example 0 or 2, gives
     * 32. Example: 3 gives 4.
     */
    static int getDockSideMask(int dockSide) {
        int dockSideMask;
        switch (dockSide) {
        case 1:
            dockSideMask = 1;
            break;
        case 3:
            dockSideMask = 4;
            break;
        case 5:
            dockSideMask = 2;
            break;
        case 7:
            dockSideMask = 8;
            break;
        default:
            dockSideMask = 32;
            break;
        }
        return dockSideMask;
    }

    /**
     * Gets the indices of a range around criticalIndex, see
     * {@link #getIndicesAroundPivot(int, int, int)}. If exceptIndex is -1, the range is minIndex to maxIndex. If
     * exceptIndex is greater than criticalIndex, the range is minIndex to exceptIndex. If exceptIndex is less than
     * criticalIndex, the range is exceptIndex to maxIndex. If exceptIndex equals criticalIndex, an empty array is
     * returned.
     *
     * @param minIndex      the minimum index
     * @param maxIndex      the maximum index
     * @param criticalIndex the critical index
     * @param exceptIndex   the index that limits the range, or -1
     * @return the ordered indices
     */
    static int[] getOrderedIndices(int minIndex, int maxIndex, int criticalIndex, int exceptIndex) {
        // Example from main: (0, 2, 0, 1) has exceptIndex 1 greater than criticalIndex 0, so it
        // becomes getIndicesAroundPivot(0, 1, 0), which returns {1}.
        if (exceptIndex == -1) {
            return getIndicesAroundPivot(minIndex, maxIndex, criticalIndex);
        }
        else if (exceptIndex > criticalIndex) {
            return getIndicesAroundPivot(minIndex, exceptIndex, criticalIndex);
        }
        else if (exceptIndex < criticalIndex) {
            return getIndicesAroundPivot(exceptIndex, maxIndex, criticalIndex);
        }
        else {
            return new int[0];
        }
    }

    /**
     * Gets an array of indices from minIndex to maxIndex without criticalIndex, in the order criticalIndex + 1,
     * criticalIndex - 1, criticalIndex + 2, criticalIndex - 2 etc.
     * <pre>
     * e.g. getIndicesAroundPivot(1, 3, 2) will return { 3, 1 }
     * getIndicesAroundPivot(0, 5, 2) will return { 3, 1, 4, 0, 5 }
     * </pre>
     *
     * @param minIndex      the minimum index
     * @param maxIndex      the maximum index
     * @param criticalIndex the critical index
     * @return the ordered indices
     */
    static int[] getIndicesAroundPivot(int minIndex, int maxIndex, int criticalIndex) {
        // An empty or inverted range, where maxIndex < minIndex, gives an empty array.
        if (maxIndex - minIndex + 1 <= 0) {
            return new int[0];
        }
        // The result has one slot fewer than the range, because the pivot is left out.
        // criticalIndex must therefore lie inside [minIndex, maxIndex]. For (0, 2, 5), three
        // in-range values would be found for two slots, and the array store throws.
        int[] result = new int[maxIndex - minIndex + 1 - 1];

        int lastIndex = 0;
        // Enough rings are generated to reach the farther end. Rings that fall outside the range
        // are filtered out below, so an off-centre pivot continues on one side only. Example: (0,
        // 3, 0) gives size 3 and pointers 1,-1,2,-2,3,-3, which become {1, 2, 3}.
        int size = Math.max(criticalIndex - minIndex, maxIndex - criticalIndex);
        int[] pointers = new int[size * 2];
        for (int i = 0; i < size; i++) {
            pointers[i * 2] = criticalIndex + 1 + i;
            pointers[i * 2 + 1] = criticalIndex - 1 - i;
        }
        for (int i = 0; i < size * 2; i++) {
            if (pointers[i] >= minIndex && pointers[i] <= maxIndex) {
                result[lastIndex++] = pointers[i];
            }
        }

        return result;
    }

    /**
     * Prints a label line from decodeString before each sample call and then the indices it
     * returns. Traced by hand, the results are: {1}; then (0,1,0) gives {1}; (0,3,0) gives
     * {1,2,3}; (0,7,4) gives {5,3,6,2,7,1,0}; and (3,8,6) gives {7,5,8,4,3}.
     */
    public static void main(String[] args) {
        System.out.println(decodeString(-24506, -12820));
        int[] result = getOrderedIndices(0, 2, 0, 1);
        for (int i : result) {
            System.out.print(i + " ");
        }
        System.out.println();

        System.out.println(decodeString(-24508, -3859));
        result = getIndicesAroundPivot(0, 1, 0);
        for (int i : result) {
            System.out.print(i + " ");
        }
        System.out.println();

        System.out.println(decodeString(-24501, -6139));
        result = getIndicesAroundPivot(0, 3, 0);
        for (int i : result) {
            System.out.print(i + " ");
        }
        System.out.println();

        System.out.println(decodeString(-24507, 19507));
        result = getIndicesAroundPivot(0, 7, 4);
        for (int i : result) {
            System.out.print(i + " ");
        }
        System.out.println();

        System.out.println(decodeString(-24502, -24566));
        result = getIndicesAroundPivot(3, 8, 6);
        for (int i : result) {
            System.out.print(i + " ");
        }
        System.out.println();
    }

    static void setupDockedContainer(DockedFrameContainer dockedFrameContainer, Workspace workspace) {
        if (dockedFrameContainer == null) {
            return;
        }
		// Only a non-empty normal container is set up. Its first child is cast to
		// ContainerContainer, so that child must be one.
		if (dockedFrameContainer.getNormalContainer().getComponentCount() > 0) {
			setupPaneDockSides(workspace.getDockingManager(),
					(ContainerContainer) dockedFrameContainer
							.getNormalContainer()
							.getComponent(0),
					workspace);
		}
    }

    /**
     * Sets up the dock sides of the frames in the container. A ContainerContainer is set up pane by pane, otherwise
     * the whole workspace is set up.
     */
    static void setupContainerDockSides(DockingManager dockingManager, Container container, Workspace workspace) {
        // Mutually recursive with setupPaneDockSides. Each step passes down the one pane that
        // holds the workspace, and the recursion ends when the workspace itself is reached and
        // handed to setupWorkspaceDockSides.
        if (container instanceof ContainerContainer) {
            setupPaneDockSides(dockingManager, (ContainerContainer) container, workspace);
        }
        else {
            setupWorkspaceDockSides(dockingManager, workspace);
        }
    }

    /**
     * Sets the same dock side on all frames inside the workspace.
     *
     * @param dockingManager the DockingManager
     * @param workspace      the workspace
     */
    static void setupWorkspaceDockSides(DockingManager dockingManager, Workspace workspace) {
        // Every frame of this manager inside the workspace gets dock side 16. Other managers'
        // frames are skipped by setDockSideRecursive.
        for (int i = 0; i < workspace.getComponentCount(); i++) {
            Component component = workspace.getComponent(i);
            if (component instanceof Container) {
                setDockSideRecursive(dockingManager, (Container) component, 16);
            }
        }
    }

    /**
     * Sets up the dock sides of the frames in the ContainerContainer. The pane that holds the workspace is set up
     * again with setupContainerDockSides. The panes before it and after it get a dock side by setDockSideRecursive,
     * which depends on the orientation of the ContainerContainer.
     *
     * @param dockingManager the DockingManager
     * @param containerContainer the ContainerContainer
     * @param workspace the workspace which holds the ContainerContainer
     */
    static void setupPaneDockSides(DockingManager dockingManager, ContainerContainer containerContainer, Workspace workspace) {
        int orientation = containerContainer.getOrientation();
        boolean workspaceFound = false;
        // Only the first pane that holds or is the workspace is descended into. Panes before it
        // get the "before" side, and panes after it get the "after" side.
        for (int i = 0; i < containerContainer.getComponentCount(); i++) {
            Component component = containerContainer.getComponent(i);
            if (component instanceof Container) {
                if (!workspaceFound && (((Container) component).isAncestorOf(workspace) || component.equals(workspace))) {
                    workspaceFound = true;
                    setupContainerDockSides(dockingManager, (Container) component, workspace);
                }
                else if (workspaceFound) {
                    // With orientation 1, panes after the workspace get 4 and panes before it get
                    // 8; with any other orientation they get 2 and 1. Example: orientation 1 with
                    // panes [A, holder, B] gives A side 8 and B side 4. If no pane holds the
                    // workspace, every pane gets the "before" side.
                    setDockSideRecursive(dockingManager, (Container) component, orientation == 1 ? 4 : 2);
                }
                else {
                    setDockSideRecursive(dockingManager, (Container) component, orientation == 1 ? 8 : 1);
                }
            }
        }
    }

    /**
     * Sets the same dock side to all frames of the DockingManager inside a container.
     *
     * @param dockingManager the DockingManager
     * @param container the container
     * @param dockSide the dock side
     */
    static void setDockSideRecursive(DockingManager dockingManager, Container container, int dockSide) {
        // Recurses into each child before checking it, and a DockableFrame is itself a Container,
        // so frames nested anywhere below a frame are reached as well.
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component component = container.getComponent(i);
            if (component instanceof Container) {
                setDockSideRecursive(dockingManager, (Container) component, dockSide);
            }
            if (component instanceof DockableFrame) {
                if (((DockableFrame) component).getDockingManager() == dockingManager) {
                    DockContext context = ((DockableFrame) component).getContext();
                    // The context is written only when its value actually changes; an unchanged
                    // side leaves the context untouched.
                    if (context.getCurrentDockSide() != dockSide) {
                        ((DockableFrame) component).getContext().setCurrentDockSide(dockSide);
                    }
                }
            }
        }
    }

    /**
     * Finds the DockingManager for the event. It checks the component under the mouse or the focused component and
     * then goes up the hierarchy to find out its DockingManager.
     *
     * @param event  the AWTEvent. It has to be MouseEvent, KeyEvent or FocusEvent right now.
     * @param isDrag if it is dragging
     * @return the DockingManager this event is in. If it is not in any DockingManager, null is returned.
     */
    static DockingManager findManagerForEvent(final AWTEvent event, boolean isDrag) {
        Component component = null;
        if (event instanceof MouseEvent) {
            Component source = ((MouseEvent) event).getComponent();
            if (source == null) {
                return null;
            }
            // The deepest component under the mouse is found in the coordinates of the event's
            // source component.
            component = SwingUtilities.getDeepestComponentAt(source, ((MouseEvent) event).getX(), ((MouseEvent) event).getY());
        }
        else if (event instanceof KeyEvent && event.getSource() instanceof Component || event instanceof FocusEvent) {
            // Key events with a Component source and focus events use the current focus component
            // instead. Any other event leaves the component null, and the method then returns
            // null.
            component = PortingUtils.getCurrentFocusComponent(event);
        }
        // Outside a drag, a component carrying a Boolean client property set to true opts out, and
        // no manager is reported for it.
        if (!isDrag && component instanceof JComponent && ((JComponent) component).getClientProperty(decodeString(-24498, 21768)) instanceof Boolean
                && (Boolean) ((JComponent) component).getClientProperty(decodeString(-24497, -11880))) {
            return null;
        }
        // On an autohide side pane, the item under the mouse is looked up. If that item holds a
        // DockableFrame, the lookup continues from that frame instead of the side pane.
        if (component instanceof AutoHideContainer && event instanceof MouseEvent) {
            AutoHideContainer autoHideContainer = (AutoHideContainer) component;
            int index = autoHideContainer.getSelectedItemIndex(((MouseEvent) event).getPoint());
            SidePaneItem item = index != -1 ? autoHideContainer.getItemForIndex(index) : null;
            if (item != null && item.getComponent() instanceof DockableFrame) {
                component = item.getComponent();
            }
        }
        // Inside a FrameContainer, but not a sliding-over one, the event is attributed to the
        // selected frame's first child whatever was hit, for example the tab area. A Workspace is
        // never redirected this way.
        boolean inFrameContainer = !(component instanceof Workspace)
                && SwingUtilities.getAncestorOfClass(FrameContainer.class, component) != null
                && SwingUtilities.getAncestorOfClass(SlidingOverFrameContainer.class, component) == null;
        if (inFrameContainer || component instanceof FrameContainer) {
            FrameContainer frameContainer = (FrameContainer) (component instanceof FrameContainer ? component : SwingUtilities.getAncestorOfClass(FrameContainer.class, component));
            // Takes the selected frame's first child, so the selected frame must have one; with no
            // selection the component becomes null and the result is null.
            component = frameContainer.getSelectedFrame() == null ? null : frameContainer.getSelectedFrame().getComponent(0);
        }
        Component ancestor = getDockableOrWorkspace(component);
        if (ancestor instanceof DockableFrame)
            return ((DockableFrame) ancestor).getDockingManager();
        else if (ancestor instanceof Workspace)
            return ((Workspace) ancestor).getDockingManager();
        else
            return null;
    }

    /**
     * Returns the component itself or its nearest DockableFrame or Workspace ancestor, with no
     * manager test; null input or reaching the top gives null.
     */
    static Component getDockableOrWorkspace(Component component) {
        if (component == null) {
            return null;
        }
        if (isDockableRoot(component)) {
            return component;
        }
        else {
            Component ancestor = component;
            while (true) {
                ancestor = ancestor.getParent();
                if (ancestor == null) {
                    return null;
                }
                if (isDockableRoot(ancestor)) {
                    return ancestor;
                }
            }
        }
    }

    /**
     * Climbs from the parent, never the component itself, and returns the first ancestorClass
     * instance. If a butNot instance is met first, the climb stops and returns null. When one
     * ancestor matches both classes, ancestorClass wins because it is tested first. butNot must be
     * non-null once the climb reaches any non-matching ancestor.
     */
    public static Container getAncestorOfClassButNot(Class<?> ancestorClass, Component component, Class<?> butNot) {
        if (component == null || ancestorClass == null) {
            return null;
        }
        Container parent = component.getParent();
        while (parent != null) {
            if (ancestorClass.isInstance(parent)) {
                return parent;
            }
            else if (butNot.isInstance(parent)) {
                return null;
            }

            parent = parent.getParent();
        }
        // The loop exits only when parent is null, so this returns null.
        return parent;
    }

    /**
     * Find the TargetComponent for an event.
     *
     * @param event       the event
     * @param isDrag      true if the event is DND drag event
     * @param isGlassPane true if the event is from GlassPane.
     */
    static Component findEventTargetComponent(DockingManager dockingManager, AWTEvent event, boolean isDrag, boolean isGlassPane) {
        Component component = null;
        if (event instanceof MouseEvent) {
            Component source = ((MouseEvent) event).getComponent();
            if (source == null) {
                return null;
            }
            component = SwingUtilities.getDeepestComponentAt(source, ((MouseEvent) event).getX(), ((MouseEvent) event).getY());
        }
        else if (event instanceof KeyEvent && event.getSource() instanceof Component || event instanceof FocusEvent) {
            component = PortingUtils.getCurrentFocusComponent(event);
        }
        // Outside a drag, a component whose Boolean client property is true is excluded from event
        // targeting.
        if (!isDrag && component instanceof JComponent && ((JComponent) component).getClientProperty(decodeString(-24497, -11880)) instanceof Boolean
                && (Boolean) ((JComponent) component).getClientProperty(decodeString(-24497, -11880))) {
            return null;
        }
        if (component instanceof AutoHideContainer && event instanceof MouseEvent) {
            AutoHideContainer autoHideContainer = (AutoHideContainer) component;
            int index = autoHideContainer.getSelectedItemIndex(((MouseEvent) event).getPoint());
            SidePaneItem item = index != -1 ? autoHideContainer.getItemForIndex(index) : null;
            if (item != null && item.getComponent() instanceof DockableFrame) {
                component = item.getComponent();
            }
        }
        // A component inside a workspace, with no FrameContainer between it and the workspace, is
        // treated as workspace content and not as frame content.
        boolean dockingAncestorFound = component instanceof Workspace || getAncestorOfClassButNot(Workspace.class, component, FrameContainer.class) != null;
        boolean inFrameContainer = !dockingAncestorFound
                && SwingUtilities.getAncestorOfClass(FrameContainer.class, component) != null
                && SwingUtilities.getAncestorOfClass(SlidingOverFrameContainer.class, component) == null;
        // Anything not inside a FrameContainer is resolved directly. The glass-pane flag is passed
        // as findDockingAncestor's container-drag flag.
        if (!inFrameContainer && !(component instanceof FrameContainer)) {
            return findDockingAncestor(dockingManager, component, isGlassPane);
        }

        Component ancestor = component;
        FrameContainer frameContainer = (FrameContainer) (component instanceof FrameContainer ? component : SwingUtilities.getAncestorOfClass(FrameContainer.class, component));

        // By default the target is the selected frame's first child. With no selected frame this
        // is null, and findDockingAncestor then returns null.
        Component activePaneInFrameContainer = frameContainer.getSelectedFrame() == null ? null : frameContainer.getSelectedFrame().getComponent(0);
        // For a mouse event over a tab other than the selected one, that tab's frame becomes the
        // target, so pressing an unselected tab resolves to its own frame. Points on a
        // NoFocusButton skip this and keep the selected frame.
        if (event instanceof MouseEvent && event.getSource() instanceof Component && !(ancestor instanceof JideTabbedPane.NoFocusButton)) {
            Point p = SwingUtilities.convertPoint((Component) event.getSource(), ((MouseEvent) event).getPoint(), frameContainer);
            // The point is first converted into the FrameContainer's coordinates. Negative results
            // from tabForCoordinate and indices past the tab count are ignored.
            int tabUnderMouse = frameContainer.getUI().tabForCoordinate(frameContainer, p.x, p.y);
            if (tabUnderMouse >= 0 && tabUnderMouse != frameContainer.getSelectedIndex()
                    && tabUnderMouse < frameContainer.getTabCount()) {
                if (frameContainer.getFrame(tabUnderMouse) != null) {
                    activePaneInFrameContainer = frameContainer.getFrame(tabUnderMouse).getComponent(0);
                }
            }
        }

        return findDockingAncestor(dockingManager, activePaneInFrameContainer, isGlassPane);
    }


// Frame previous state methods

    static void savePreviousCloseState(DockableFrame dockableFrame) {
        // A maximized frame reuses the snapshot saved by saveMaximizedPreviousState instead of
        // capturing its current maximized layout. The old close snapshot is disposed first.
        if (dockableFrame.isMaximized()) {
            PreviousState.disposePreviousState(dockableFrame.getClosePreviousState());
            dockableFrame.setClosePreviousState(dockableFrame.getMaximizedPreviousState());
            return;
        }
        PreviousState.disposePreviousState(dockableFrame.getClosePreviousState());
        dockableFrame.setClosePreviousState(PreviousState.createPreviousState(dockableFrame));
    }

    static void saveHiddenPreviousState(DockableFrame dockableFrame) {
        // Same rule as savePreviousCloseState, applied to the hidden snapshot.
        if (dockableFrame.isMaximized()) {
            PreviousState.disposePreviousState(dockableFrame.getHiddenPreviousState());
            dockableFrame.setHiddenPreviousState(dockableFrame.getMaximizedPreviousState());
            return;
        }
        PreviousState.disposePreviousState(dockableFrame.getHiddenPreviousState());
        dockableFrame.setHiddenPreviousState(PreviousState.createPreviousState(dockableFrame));
    }

    /**
     * Always disposes the previous snapshot before storing a newly captured one, so each frame
     * keeps one available-state snapshot at a time.
     */
    static void saveAvailablePreviousState(DockableFrame dockableFrame) {
        PreviousState.disposePreviousState(dockableFrame.getAvailablePreviousState());
        dockableFrame.setAvailablePreviousState(PreviousState.createPreviousState(dockableFrame));
    }

    static void saveMaximizedPreviousState(DockableFrame dockableFrame) {
        PreviousState.disposePreviousState(dockableFrame.getMaximizedPreviousState());
        dockableFrame.setMaximizedPreviousState(PreviousState.createPreviousState(dockableFrame));
    }


    /**
     * With onlySelectedFrame, only this frame is snapshotted. Otherwise every tab of its parent
     * is, so the parent must be a FrameContainer whose tabs are all DockableFrames, or the casts
     * throw.
     */
    static void saveDockPreviousState(DockableFrame dockableFrame, boolean onlySelectedFrame) {
        if (onlySelectedFrame) {
            PreviousState.disposePreviousState(dockableFrame.getDockPreviousState());
            dockableFrame.setDockPreviousState(PreviousState.createPreviousState(dockableFrame));
            return;
        }
        FrameContainer container = (FrameContainer) dockableFrame.getParent();
        for (int i = container.getTabCount() - 1; i >= 0; i--) {
            DockableFrame frame = (DockableFrame) container.getComponentAt(i);
            // In the all-tabs loop, the new snapshot is captured before the old one is disposed,
            // the reverse of the single-frame branch. Tabs are processed from last to first.
            PreviousState newState = PreviousState.createPreviousState(frame);
            PreviousState.disposePreviousState(frame.getDockPreviousState());
            frame.setDockPreviousState(newState);
        }
    }

    /**
     * Same structure as saveDockPreviousState, but it writes the float snapshot.
     */
    static void saveFloatPreviousState(DockableFrame dockableFrame, boolean onlySelectedFrame) {
        if (onlySelectedFrame) {
            PreviousState.disposePreviousState(dockableFrame.getFloatPreviousState());
            dockableFrame.setFloatPreviousState(PreviousState.createPreviousState(dockableFrame));
            return;
        }
        FrameContainer container = (FrameContainer) dockableFrame.getParent();
        for (int i = container.getTabCount() - 1; i >= 0; i--) {
            DockableFrame frame = (DockableFrame) container.getComponentAt(i);
            PreviousState newState = PreviousState.createPreviousState(frame);
            PreviousState.disposePreviousState(frame.getFloatPreviousState());
            frame.setFloatPreviousState(newState);
        }
    }

    /**
     * Disposes the old autohide snapshot and stores a new one for this frame only.
     */
    static void saveAutohidePreviousState(DockableFrame dockableFrame) {
        PreviousState.disposePreviousState(dockableFrame.getAutohidePreviousState());
        dockableFrame.setAutohidePreviousState(PreviousState.createPreviousState(dockableFrame));
    }

    /**
     * size is the frame's own position among its saved siblings, and end is the workspace's
     * position, stored as -1. The frame container is detached first. If the saved parent cannot be
     * found, it stays detached and the incoming flag is returned unchanged. Example:
     * siblingDockIDs [10, 20, -1, 30] with dockID 20 gives size 1 and end 2, and the candidates
     * {2, 0}.
     */
    static boolean restoreToContainerContainer(DockingManager dockingManager, Container container, PreviousState.TabEntry newState, JComponent frameContainer, boolean frameContainerRestored) {
        int size = newState.siblingDockIDs.indexOf(new Integer(newState.dockID));
        int end = newState.siblingDockIDs.indexOf(new Integer(-1));

        Component componentToMove = PreviousState.findComponentByDockID(dockingManager, container, newState.containerDockID);
        JideSwingUtilities.removeFromParentWithFocusTransfer(frameContainer);
        if (componentToMove == null) {
            return frameContainerRestored;
        }
        else if (componentToMove instanceof ContainerContainer && !frameContainerRestored) {
            ContainerContainer cc = (ContainerContainer) componentToMove;
            {
                // Candidates are tried nearest first, limited to the frame's side of the
                // workspace. The first sibling still present fixes the insertion point: after it
                // when it was saved before the frame, before it otherwise. In the example, finding
                // id 10 at pane index 0 inserts at index 1.
                for (int i : getOrderedIndices(0, newState.siblingDockIDs.size() - 1, size, end)) {
                    Component baseMovePane = PreviousState.findComponentByDockID(dockingManager, cc, newState.siblingDockIDs.get(i).intValue());
                    if (baseMovePane != null) {
                        // The target is looked up again by containerDockID. The index comes from
                        // cc, so the insertion lands where expected only while this lookup returns
                        // the same container.
                        componentToMove = PreviousState.findComponentByDockID(dockingManager, container, newState.containerDockID);
                        if (componentToMove instanceof ContainerContainer) {
                            ContainerContainer targetContainer = (ContainerContainer) componentToMove;
                            int paneIndex = cc.indexOfPane(baseMovePane);
                            if (paneIndex != -1) {
                                targetContainer.insertPane(frameContainer, i <= size ? paneIndex + 1 : paneIndex);
                                frameContainerRestored = true;
                                break;
                            }
                        }
                    }
                }
                // If no saved sibling survives, a frame saved before the workspace goes first and
                // any other goes last. With no workspace entry, end is -1 and size < end is false,
                // so the container is appended.
                if (!frameContainerRestored) {
                    if (size < end) {
                        cc.insertPane(frameContainer, 0);
                    }
                    else {
                        cc.add(frameContainer);
                    }
                }
                // The flag is set even after the fallback, so any ContainerContainer target counts
                // as restored.
                frameContainerRestored = true;
            }
        }
        return frameContainerRestored;
    }


    /**
     * Returns false without changes when the target is not a FrameContainer or no tab ids were
     * saved. Example: tabDockIDs [5, 7, 9] with dockID 7 gives index 1 and candidates {2, 0}. If
     * tab 9 is found at index 0, the frame is inserted at 0, before it; if only 5 is found there,
     * at 1, after it.
     */
    static boolean restoreToFrameContainer(DockingManager dockingManager, Container container, PreviousState newState, DockableFrame dockableFrame) {
        Component componentToMove = PreviousState.findComponentByDockID(dockingManager, container, newState.frameContainerDockID);
        if (newState.tabDockIDs == null) {
            return false;
        }
        int index = newState.tabDockIDs.indexOf(new Integer(newState.dockID));
        boolean frameContainerRestored = false;
        if (componentToMove instanceof FrameContainer) {
            FrameContainer fc = (FrameContainer) componentToMove;
            if (index != -1) {
                for (int i : getIndicesAroundPivot(0, newState.tabDockIDs.size() - 1, index)) {
                    Component baseMovePane = PreviousState.findComponentByDockID(dockingManager, fc, newState.tabDockIDs.get(i).intValue());
                    if (baseMovePane != null) {
                        int indexOfComponent = fc.indexOfComponent(baseMovePane);
                        int i1 = indexOfComponent + (i <= index ? 1 : 0);
                        // The frame is removed from its current parent just before the insert, so
                        // the index computed from fc is still valid.
                        JideSwingUtilities.removeFromParentWithFocusTransfer(dockableFrame);
                        fc.insertTab(dockableFrame, i1, true);
                        frameContainerRestored = true;
                        break;
                    }
                }
            }
            // With no surviving neighbour, or the frame's own id missing from the list, the frame
            // is appended as the last tab, and this still counts as restored.
            if (!frameContainerRestored) {
                fc.addTab(dockableFrame, true);
                return true;
            }
        }
        return frameContainerRestored;
    }


    /**
     * True only when the content pane has exactly one child, that child holds exactly one
     * DockableFrame, and that frame is not dockable. The child is cast to Container.
     */
    static boolean isSingleDockableFloating(FloatingContainer floatingContainer) {
        if (floatingContainer == null) {
            return false;
        }
        boolean b = false;
        if (floatingContainer.getContentPane().getComponentCount() == 1) {
            List<DockableFrame> dockableFrames = getAllFrames((Container) floatingContainer.getContentPane().getComponent(0));
            if (dockableFrames == null) {
                return false;
            }
            else if (dockableFrames.size() == 1) {
                // The single frame qualifies only when isDockable() is false.
                b = dockableFrames.get(0).isDockable() ? false : true;
            }
            else {
                b = false;
            }
        }
        return b;
    }

    /**
     * Counts frames only when the content pane has exactly one child; zero or several children
     * give 0.
     */
    static int getFloatingFrameCount(FloatingContainer floatingContainer) {
        if (floatingContainer == null) {
            return 0;
        }
        if (floatingContainer.getContentPane().getComponentCount() == 1) {
            List dockableFrames = getAllFrames((Container) floatingContainer.getContentPane().getComponent(0));
            if (dockableFrames != null) {
                return dockableFrames.size();
            }
        }
        return 0;
    }

    public static Insets getFloatingContainerInsets(DockingManager dockingManager) {
        // Decorated containers report the insets of a fresh JFrame for type 1, a fresh JWindow for
        // type 2, and a fresh JDialog for any other type.
        if (dockingManager.isUseDecoratedFloatingContainer()) {
            switch (dockingManager.getFloatingContainerType()) {
                case 1: {
                    return new JFrame().getInsets();
                }
                case 2: {
                    return new JWindow().getInsets();
                }
                default: {
                    return new JDialog().getInsets();
                }
            }
        }
        else {
            // Undecorated containers use the insets of a border from the UI defaults, measured
            // against a fresh JPanel. On runtimes older than 1.4, the top inset is forced to 22.
            Insets insets = UIDefaultsLookup.getBorder(decodeString(-24505, 17273)).getBorderInsets(new JPanel());
            if (!SystemInfo.isJdk14Above()) {
                insets.top = 22;
            }
            return insets;
        }
    }

    public static boolean isFloatingContainerDecorated(FloatingContainer floatingContainer) {
        // Decorated means the window has native decorations, or its root pane draws its own
        // decorations with a style other than NONE.
        return !floatingContainer.isUndecorated() || (floatingContainer instanceof RootPaneContainer && ((RootPaneContainer) floatingContainer).getRootPane().getWindowDecorationStyle() != JRootPane.NONE);
    }

    public static boolean shouldUseDecoratedFloatingContainer(DockingManager dockingManager, Container container) {
        if (dockingManager.isUseDecoratedFloatingContainer()) {
            return true;
        }
        // Without the manager-wide setting, the result is false when there are no units, or when
        // there is one unit that is a single frame or drag-all-tabs is on. Example: one
        // FrameContainer with three tabs gives counts 1 and 3, so the result is true, unless
        // dragAllTabs is set, which makes it false. Two or more top-level units always give true.
        if (DockingUtils.countFramesOfManager(dockingManager, container) <= 1) {
            if (DockingUtils.countFramesOfManager(dockingManager, container) != 1
                    || DockingUtils.countFramesOfManagerRecursive(dockingManager, container) <= 1
                    || dockingManager.isDragAllTabs()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if this component is inside a JPopupMenu. The search stops at the first Window or Applet ancestor.
     *
     * @param component the component
     * @return true if it is inside a JPopupMenu
     */
    public static boolean isInPopup(Component component) {
        Component c = component;
        while (c != null) {
            if (c instanceof Applet) {
                return false; // we reach the top Applet container, which means component is not in a popup
            }
            if (c instanceof Window) {
                break; // we reach the top window container
            }
            if (c instanceof JPopupMenu) {
                return true;
            }

            c = c.getParent();
        }

        return false;
    }

    /**
     * Applies to the main root pane's glass pane and then to the glass pane of each floating
     * container's top-level root pane. A null floating list stops after the main one, and
     * containers whose content pane is not a JComponent are skipped.
     */
    static void setGlassPaneVisible(DockingManager dockingManager, boolean visible) {
        if (dockingManager == null)
            return;

        if (dockingManager.getRootPaneContainer().getGlassPane() != null) {
            dockingManager.getRootPaneContainer().getGlassPane().setVisible(visible);
        }

        List<FloatingContainer> floatingFrames = dockingManager.getFloatingFrames();
        if (floatingFrames == null)
            return;

        for (FloatingContainer container : floatingFrames) {
            if (container.getContentPane() instanceof JComponent) {
                Component c = ((JComponent) container.getContentPane()).getTopLevelAncestor();
                if (c instanceof RootPaneContainer) {
                    if (((RootPaneContainer) c).getGlassPane() != null) {
                        ((RootPaneContainer) c).getGlassPane().setVisible(visible);
                    }
                }
            }
        }
    }

    /**
     * The default cursor is compared by reference and delegates to resetFloatingCursor. Any other
     * cursor goes to the same set of glass panes that setGlassPaneVisible reaches.
     */
    static void setFloatingCursor(DockingManager dockingManager, Cursor cursor) {
        if( dockingManager==null) return;
        if (cursor == Cursor.getDefaultCursor()) {
            resetFloatingCursor(dockingManager);
            return;
        }

        if (dockingManager.getRootPaneContainer().getGlassPane() != null) {
            dockingManager.getRootPaneContainer().getGlassPane().setCursor(cursor);
        }

        List<FloatingContainer> floatingFrames = dockingManager.getFloatingFrames();
        if (floatingFrames == null)
            return;

        for (FloatingContainer container : floatingFrames) {
            if (container.getContentPane() instanceof JComponent) {
                Component c = ((JComponent) container.getContentPane()).getTopLevelAncestor();
                if (c instanceof RootPaneContainer) {
                    if (((RootPaneContainer) c).getGlassPane() != null) {
                        ((RootPaneContainer) c).getGlassPane().setCursor(cursor);
                    }
                }
            }
        }
    }

    /**
     * Puts the default cursor back on every glass pane that setFloatingCursor can change, using
     * the same walk.
     */
    static void resetFloatingCursor(DockingManager dockingManager) {
        if(dockingManager==null)  return;
        if (dockingManager.getRootPaneContainer().getGlassPane() != null) {
            dockingManager.getRootPaneContainer().getGlassPane().setCursor(Cursor.getDefaultCursor());
        }

        List<FloatingContainer> floatingFrames = dockingManager.getFloatingFrames();
        if (floatingFrames == null)
            return;

        for (FloatingContainer container : floatingFrames) {
            if (container.getContentPane() instanceof JComponent) {
                Component c = ((JComponent) container.getContentPane()).getTopLevelAncestor();
                if (c instanceof RootPaneContainer) {
                    if (((RootPaneContainer) c).getGlassPane() != null) {
                        ((RootPaneContainer) c).getGlassPane().setCursor(Cursor.getDefaultCursor());
                    }
                }
            }
        }
    }

    /**
     * Behavior 0 closes frames and requires the manager to be hidable, and behavior 1 requires it
     * to be floatable; a missing permission returns at once. Any other value collects the frames
     * but then runs neither branch, so nothing happens.
     */
    public static void closeFloatingContainer(DockingManager dockingManager, FloatingContainer floatingContainer) {
        if (dockingManager == null)
            return;

        int closeOperation = dockingManager.getFloatingContainerCloseBehavior();
        switch (closeOperation) {
            case 0:
                if (!dockingManager.isHidable())
                    return;
                break;
            case 1:
                if (!dockingManager.isFloatable())
                    return;
                break;
            default:
                break;
        }

        List<String> frameKeys = new ArrayList<String>();
        DockableFrame activeFrame = dockingManager.getFrame(dockingManager.getActiveFrameKey());
        Iterable<String> iterable;
        // The active frame is queued first when it is inside this container and can be hidden, so
        // it is acted on before the others.
        if (activeFrame == null
                || !SwingUtilities.isDescendingFrom(activeFrame, (Component) floatingContainer)
                || activeFrame.isHidden()
                || !activeFrame.isHidable()
                || activeFrame.shouldVetoHiding()
                || frameKeys.contains(activeFrame.getKey())) {
            iterable = dockingManager.getAllFrameNames();
        }
        else {
            frameKeys.add(activeFrame.getKey());
            iterable = dockingManager.getAllFrameNames();
        }

        // Every other frame inside this container that is visible, hidable and not vetoing is
        // added in manager order. The contains test keeps the active frame from being queued
        // twice.
        for (String frameKey : iterable) {
            DockableFrame frame = dockingManager.getFrame(frameKey);
            if (frame == null
                    || !SwingUtilities.isDescendingFrom(frame, (Component) floatingContainer)
                    || frame.isHidden()
                    || !frame.isHidable()
                    || frame.shouldVetoHiding()
                    || frameKeys.contains(frameKey)) {
                continue;
            }
            frameKeys.add(frameKey);
        }

        // No qualifying frame means no undo entry is recorded and no action runs.
        if (frameKeys.size() <= 0) {
            return;
        }
        closeOperation = dockingManager.getFloatingContainerCloseBehavior();
        // A single undo entry is recorded for the whole batch before any action runs. Frames that
        // have disappeared, or whose action is missing or disabled, are skipped.
        if (closeOperation == 0) {
            dockingManager.addUndo(dockingManager.getResourceString(decodeString(-24500, 32131)));
            for (String closingKey : frameKeys) {
                DockableFrame closingFrame = dockingManager.getFrame(closingKey);
                if (closingFrame == null)
                    continue;
                Action closeAction = closingFrame.getCloseAction();
                if (closeAction == null)
                    continue;
                if (closeAction.isEnabled())
                    closeAction.actionPerformed(new ActionEvent(floatingContainer, ActionEvent.ACTION_PERFORMED, decodeString(-24503, 12226)));
            }
        }
        else if (closeOperation == 1) {
            dockingManager.addUndo(dockingManager.getResourceString(decodeString(-24499, 14010)));
            for (String hidingKey : frameKeys) {
                DockableFrame hidingFrame = dockingManager.getFrame(hidingKey);
                if (hidingFrame == null)
                    continue;
                // Under behavior 1, each frame runs the action returned by getFloatingAction(true)
                // instead of its close action.
                Action hideAction = hidingFrame.getFloatingAction(true);
                if (hideAction == null)
                    continue;
                if (hideAction.isEnabled())
                    hideAction.actionPerformed(new ActionEvent(floatingContainer, ActionEvent.ACTION_PERFORMED, decodeString(-24504, -12836)));
            }
        }

    }

    private static String decodeString(int index, int seed) {
        // The slot is the low 16 bits of index XOR 0xffffa04e. For example, -24506 is 0xffffa046,
        // which XORs to 0x08, slot 8, and -24497 maps to slot 1.
        int slot = (index ^ 0xffffa04e) & 0xffff;
        if (DECODED_STRINGS[slot] == null) {
            char[] chars = ENCODED_STRINGS[slot].toCharArray();
            // Two 8-bit keys come from the seed's low and high bytes, each reduced by an offset
            // chosen by the first character's low byte and wrapped into 0..255. Even and odd
            // positions use separate keys, and each key is updated after every character from the
            // character just produced.
            int offset = seedOffset(chars[0] & 0xff);
            int evenKey = (seed & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }
            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                }
                else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }
            // The interned result is cached, so later calls with the same slot return it without
            // recomputing.
            DECODED_STRINGS[slot] = new String(chars).intern();
        }
        return DECODED_STRINGS[slot];
    }

    /**
     * Fixed lookup for inputs 0 to 254. Any other value falls to the default; for the masked byte
     * decodeString passes in, only 255 does.
     */
    private static int seedOffset(int value) {
        switch (value) {
            case 0: return 116;
            case 1: return 131;
            case 2: return 111;
            case 3: return 150;
            case 4: return 98;
            case 5: return 172;
            case 6: return 237;
            case 7: return 220;
            case 8: return 135;
            case 9: return 124;
            case 10: return 71;
            case 11: return 48;
            case 12: return 141;
            case 13: return 114;
            case 14: return 211;
            case 15: return 159;
            case 16: return 209;
            case 17: return 32;
            case 18: return 19;
            case 19: return 3;
            case 20: return 66;
            case 21: return 226;
            case 22: return 64;
            case 23: return 11;
            case 24: return 245;
            case 25: return 86;
            case 26: return 219;
            case 27: return 145;
            case 28: return 37;
            case 29: return 235;
            case 30: return 185;
            case 31: return 154;
            case 32: return 77;
            case 33: return 65;
            case 34: return 149;
            case 35: return 56;
            case 36: return 108;
            case 37: return 38;
            case 38: return 24;
            case 39: return 246;
            case 40: return 241;
            case 41: return 231;
            case 42: return 136;
            case 43: return 254;
            case 44: return 167;
            case 45: return 195;
            case 46: return 59;
            case 47: return 255;
            case 48: return 174;
            case 49: return 101;
            case 50: return 70;
            case 51: return 5;
            case 52: return 39;
            case 53: return 238;
            case 54: return 215;
            case 55: return 173;
            case 56: return 96;
            case 57: return 163;
            case 58: return 218;
            case 59: return 152;
            case 60: return 52;
            case 61: return 134;
            case 62: return 181;
            case 63: return 129;
            case 64: return 224;
            case 65: return 216;
            case 66: return 248;
            case 67: return 203;
            case 68: return 227;
            case 69: return 137;
            case 70: return 75;
            case 71: return 91;
            case 72: return 88;
            case 73: return 234;
            case 74: return 178;
            case 75: return 161;
            case 76: return 55;
            case 77: return 92;
            case 78: return 0;
            case 79: return 193;
            case 80: return 14;
            case 81: return 240;
            case 82: return 153;
            case 83: return 229;
            case 84: return 207;
            case 85: return 106;
            case 86: return 176;
            case 87: return 214;
            case 88: return 236;
            case 89: return 121;
            case 90: return 62;
            case 91: return 251;
            case 92: return 89;
            case 93: return 51;
            case 94: return 41;
            case 95: return 12;
            case 96: return 119;
            case 97: return 109;
            case 98: return 223;
            case 99: return 183;
            case 100: return 18;
            case 101: return 222;
            case 102: return 2;
            case 103: return 69;
            case 104: return 213;
            case 105: return 148;
            case 106: return 253;
            case 107: return 72;
            case 108: return 73;
            case 109: return 182;
            case 110: return 4;
            case 111: return 74;
            case 112: return 80;
            case 113: return 233;
            case 114: return 189;
            case 115: return 194;
            case 116: return 123;
            case 117: return 187;
            case 118: return 82;
            case 119: return 200;
            case 120: return 128;
            case 121: return 68;
            case 122: return 162;
            case 123: return 199;
            case 124: return 125;
            case 125: return 165;
            case 126: return 160;
            case 127: return 144;
            case 128: return 142;
            case 129: return 191;
            case 130: return 157;
            case 131: return 30;
            case 132: return 133;
            case 133: return 170;
            case 134: return 120;
            case 135: return 43;
            case 136: return 35;
            case 137: return 247;
            case 138: return 169;
            case 139: return 166;
            case 140: return 107;
            case 141: return 17;
            case 142: return 83;
            case 143: return 132;
            case 144: return 58;
            case 145: return 105;
            case 146: return 57;
            case 147: return 230;
            case 148: return 8;
            case 149: return 127;
            case 150: return 93;
            case 151: return 85;
            case 152: return 113;
            case 153: return 13;
            case 154: return 99;
            case 155: return 143;
            case 156: return 95;
            case 157: return 67;
            case 158: return 126;
            case 159: return 60;
            case 160: return 20;
            case 161: return 21;
            case 162: return 7;
            case 163: return 36;
            case 164: return 212;
            case 165: return 94;
            case 166: return 221;
            case 167: return 146;
            case 168: return 118;
            case 169: return 34;
            case 170: return 138;
            case 171: return 228;
            case 172: return 28;
            case 173: return 180;
            case 174: return 23;
            case 175: return 184;
            case 176: return 87;
            case 177: return 42;
            case 178: return 110;
            case 179: return 15;
            case 180: return 45;
            case 181: return 210;
            case 182: return 190;
            case 183: return 197;
            case 184: return 188;
            case 185: return 242;
            case 186: return 53;
            case 187: return 201;
            case 188: return 202;
            case 189: return 6;
            case 190: return 47;
            case 191: return 139;
            case 192: return 78;
            case 193: return 61;
            case 194: return 25;
            case 195: return 232;
            case 196: return 54;
            case 197: return 49;
            case 198: return 46;
            case 199: return 102;
            case 200: return 112;
            case 201: return 22;
            case 202: return 33;
            case 203: return 171;
            case 204: return 225;
            case 205: return 204;
            case 206: return 117;
            case 207: return 76;
            case 208: return 192;
            case 209: return 27;
            case 210: return 140;
            case 211: return 104;
            case 212: return 249;
            case 213: return 244;
            case 214: return 84;
            case 215: return 9;
            case 216: return 63;
            case 217: return 122;
            case 218: return 158;
            case 219: return 29;
            case 220: return 26;
            case 221: return 168;
            case 222: return 179;
            case 223: return 217;
            case 224: return 164;
            case 225: return 40;
            case 226: return 208;
            case 227: return 50;
            case 228: return 250;
            case 229: return 205;
            case 230: return 81;
            case 231: return 175;
            case 232: return 1;
            case 233: return 177;
            case 234: return 44;
            case 235: return 151;
            case 236: return 196;
            case 237: return 16;
            case 238: return 103;
            case 239: return 100;
            case 240: return 156;
            case 241: return 147;
            case 242: return 31;
            case 243: return 10;
            case 244: return 130;
            case 245: return 97;
            case 246: return 206;
            case 247: return 198;
            case 248: return 79;
            case 249: return 186;
            case 250: return 239;
            case 251: return 252;
            case 252: return 115;
            case 253: return 155;
            case 254: return 243;
            default: return 90;
        }
    }
}
