package com.jidesoft.docking;

import com.jidesoft.plaf.DockableFrameUI;
import com.jidesoft.plaf.basic.BasicDockableFrameTitlePane;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPaneDivider;
import com.jidesoft.utils.PortingUtils;
import com.jidesoft.utils.SystemInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

class DockingLayoutUtils {
    /**
     * Returns the side of the component that a point is in. The argument m is the margin size
     * for the hotspots along the edges of the component. The point is in component-relative coordinates.
     * It will return 32 if the point is not in any hotspot.
     *
     * @param component - the component
     * @param x         - the x-coord of the point
     * @param y         - the y-coord of the point
     * @param m         - the margin
     * @param inMargin  - if true, the title pane height of a tabbed pane is added to the north hotspot.
     * @return the side: 1 north, 2 south, 4 east, 8 west, 16 center or 32 none
     */
    static int getDropSide(Component component, int x, int y, int m, boolean inMargin) {
        int dockSide = 32;

        // Only get the drop side for a component if the point is within
        // its margin.
        int margin = Math.min(m, component.getWidth() / 3);
        int vMargin = Math.min(m, component.getHeight() / 3);
        // Both margins are capped at a third of the size so opposite hotspots never meet. For a
        // width of 60 and m of 40, the margin is 20. West and east are tested before north and
        // south, so corners go to the side edges.
        if (x >= 0 && x < margin && y >= 0 && y < component.getHeight()) {
            return 8;
        }
        else if (x >= component.getWidth() - margin && x < component.getWidth() && y >= 0 && y <= component.getHeight()) {
            return 4;
        }
        // When inMargin is set, the north hotspot of a tabbed pane also covers the selected
        // frame's title pane. For a height of 90, m of 40 and a title of 20, north covers y from 0
        // to 49.
        int bottomLimit = (component instanceof DockTabbedPane) ? vMargin + (inMargin ? getTabTitleHeight((DockTabbedPane) component) : 0) : vMargin;
        if (y >= 0 && y < bottomLimit && x >= 0 && x < component.getWidth()) {
            return 1;
        }

        // The south hotspot of a tabbed pane is 22 pixels taller while its tabs are shown.
        int southLimit = vMargin + (component instanceof DockTabbedPane ? (((DockTabbedPane) component).isTabShown() ? 22 : 0) : 0);
        if (y >= component.getHeight() - southLimit && y < component.getHeight() && x >= 0 && x <= component.getWidth()) {
            return 2;
        }
        else if (x > margin && x < component.getWidth() - margin && y > vMargin && y < component.getHeight() - vMargin) {
            // Center uses strict bounds, so a point exactly on a margin line that is not in an
            // edge hotspot gives 32.
            return 16;
        }
        return dockSide;
    }

    /**
     * The result is 0 when there is no selected frame, no UI or no title pane. In that case the
     * north hotspot is just the margin.
     */
    static int getTabTitleHeight(DockTabbedPane tabbedPane) {
        DockableFrame frame = tabbedPane.getSelectedFrame();
        if (frame == null) {
            return 0;
        }
        DockableFrameUI ui = frame.getUI();
        if (ui == null) {
            return 0;
        }
        Component titlePane = ui.getTitlePane();
        if (titlePane == null) {
            return 0;
        }
        return titlePane.getHeight();
    }

    /**
     * This is the mirror of getDropSide for bands just outside the component. Each band needs the
     * other coordinate inside, so diagonal corners outside give 32.
     */
    static int getOuterDropSide(Component component, int x, int y, int m) {
        int dockSide = 32;

        // Only get the drop side for a component if the point is within
        // its margin outside the component.
        int margin = Math.min(m, component.getWidth() / 3);
        int vMargin = Math.min(m, component.getHeight() / 3);
        if (x < 0 && x >= -margin && y >= 0 && y < component.getHeight()) {
            dockSide = 8;
        }
        else if (x >= component.getWidth() && x < component.getWidth() + margin && y >= 0 && y <= component.getHeight()) {
            dockSide = 4;
        }
        else if (y < 0 && y >= -vMargin && x >= 0 && x < component.getWidth()) {
            dockSide = 1;
        }
        else if (y >= component.getHeight() && y < component.getHeight() + vMargin && x >= 0 && x <= component.getWidth()) {
            dockSide = 2;
        }

        return dockSide;
    }

    /**
     * Checks, if an ancestor of the component is within a floating container. If yes, it cannot be a drop target.
     *
     * @param component the given component
     * @return true if it has a ancestor which is added to a floating container. Otherwise, false.
     */
    private static boolean hasFloatingAncestor(Component component) {
        while (component != null) {
            if (component instanceof FloatingContainer) {
                return true;
            }
            component = component.getParent();
        }
        return false;
    }

    /**
     * Finds the drop target for the frame, starting at the given component and walking up its ancestors.
     *
     * @param component the given component where the search starts.
     * @param frame     the dockable frame which is used to decide if a component is the drop target.
     * @param outerDock true if the frame is dropped on the outer side of the component
     * @return the drop target container.
     */
    static Component findDropTarget(Component component, DockableFrame frame, boolean outerDock) {
        if (component == null) {
            return null;
        }

        boolean is_floatable = frame.isFloatable();
        // a frame that is not floatable cannot be dropped into a floating container.
        if (!is_floatable) {
            if (hasFloatingAncestor(component)) {
                return null;
            }
        }

        if (component instanceof DockTabbedPane) {
            // A tabbed pane whose only tab is the dragged frame is never a target, since the drop
            // would empty the pane it came from.
            if (((DockTabbedPane) component).getTabCount() == 1 && ((DockTabbedPane) component).isAncestorOf(frame)) {
                return null;
            }
            // For an inner drop, the frame's own tabbed pane is refused.
            if (!outerDock && component.equals(frame.getParent())) {
                return null;
            }
        }

        if (canDropInto(component, frame, outerDock)) {
            return component;
        }

        // The walk goes up the ancestors until a container accepts the frame, a refusal rule
        // applies, or the top is passed.
        Component target = component;
        do {
            if (frame.equals(target)) {
                // This step and the title-pane check below it require the frame's parent to be a
                // DockTabbedPane.
                if (((DockTabbedPane) target.getParent()).getTabCount() == 1) {
                    return null;
                }
            }

            if (target instanceof BasicDockableFrameTitlePane && target.getParent().equals(frame)) {
                if (((DockTabbedPane) target.getParent().getParent()).getTabCount() == 1) {
                    return null;
                }
            }

            if (target.getParent() == null) {
                return null;
            }
            // Reaching the frame's own tabbed pane ends the search for inner drops rather than
            // skipping past it.
            if (!outerDock && target.getParent().equals(frame.getParent())) {
                return null;
            }
            target = target.getParent();

            // The single-tab rule is checked again on each ancestor reached.
            if (target instanceof DockTabbedPane && ((DockTabbedPane) target).getTabCount() == 1 && ((DockTabbedPane) target).isAncestorOf(frame)) {
                return null;
            }
            if (canDropInto(target, frame, outerDock)) {
                return target;
            }
        }
        while (true);
    }

    /**
     * Finds the parent container which is a frame or the workspace given a component. The given component
     * will be returned if it is a frame (an instance of {@link DockableFrame} or the workspace.
     * <p/>
     * If you pass in the title pane of a frame, the frame itself will be returned.
     *
     * @param component the given component
     * @return the dockable frame or the workspace which is the ancestor of the given component or the given
     *         component itself.
     */
    static Component findFrameAncestor(Component component) {
        if (component == null) {
            return null;
        }

        // A title pane resolves to its frame because the frame is its ancestor.
        if (isFrameOrWorkspace(component)) {
            return component;
        }

        do {
            component = component.getParent();
            if (component == null) {
                return null;
            }

            if (isFrameOrWorkspace(component)) {
                return component;
            }
        }
        while (true);
    }

    private static boolean isFrameOrWorkspace(Component component) {
        return component instanceof DockableFrame || component instanceof Workspace;
    }

    private static boolean canDropInto(Component component, DockableFrame frame, boolean outer) {
        if (!isDropAllowed(component, frame, outer)) {
            return false;
        }

        if (!isSameDockingManager(component, frame)) {
            return false;
        }

        return true;
    }

    /**
     * Find the docking manager given a container. The given component can be a frame (normally it is the container
     * that supplies the docking manager to the frame) or a workspace or the title pane.
     *
     * @param component a component that provides docking manager
     * @return the docking manager or null if no valid docking manager is found.
     */
    public static DockingManager getDockingManager(Component component) {
        Object manager;
        // A title pane or divider yields a manager only when its parent has the expected type. Any
        // other component gives null.
        if (component instanceof BasicDockableFrameTitlePane && component.getParent() instanceof DockableFrame) {
            manager = ((DockableFrame) component.getParent()).getDockingManager();
        }
        else if (component instanceof ContainerContainerDivider && component.getParent() instanceof ContainerContainer) {
            manager = ((ContainerContainer) component.getParent()).getDockingManager();
        }
        else if (component instanceof Workspace) {
            manager = ((Workspace) component).getDockingManager();
        }
        else if (component instanceof ContainerContainer) {
            manager = ((ContainerContainer) component).getDockingManager();
        }
        else if (component instanceof DockTabbedPane) {
            manager = ((DockTabbedPane) component).getDockingManager();
        }
        else if (component instanceof FloatingContainer) {
            manager = ((FloatingContainer) component).getDockingManager();
        }
        else if (component instanceof DockableFrame) {
            manager = ((DockableFrame) component).getDockingManager();
        }
        else {
            manager = null;
        }
        return (DockingManager) manager;
    }

    /**
     * Gets a boolean indicating whether it is allowed to dock the fame on the component.
     * <p/>
     * The docking manager is one element that decides if the dockable frame can be dropped into the component.
     *
     * @param component the given component
     * @param frame     the dockable frame that is being dragged.
     * @return true if this component and the dockable frame have the same docking manager, or if the frame's docking
     *         manager allows cross dragging and the component's docking manager allows cross dropping.
     */
    public static boolean isSameDockingManager(Component component, DockableFrame frame) {
        DockingManager manager = frame.getDockingManager();
        DockingManager frameDockingManager = getDockingManager(component);
        // The managers are compared by identity. When they differ, the drop needs both cross
        // dragging on the frame's manager and cross dropping on the component's manager.
        if (frameDockingManager == manager) {
            return true;
        }

        if (!manager.isCrossDraggingAllowed()) {
            return false;
        }

        if (!frameDockingManager.isCrossDroppingAllowed()) {
            return false;
        }

        return true;
    }

    /**
     * The checks run in order, and once one grants the drop the later ones are skipped. A
     * component matching none of them is refused.
     */
    private static boolean isDropAllowed(Component component, DockableFrame frame, boolean dockOnOuterSide) {
        // Make sure you're not docking the dragged component into its own
        // parent.
        boolean result = false;

        if (component instanceof BasicDockableFrameTitlePane) {
            if (component.getParent() instanceof DockableFrame && ((DockableFrame) component.getParent()).isTabDockAllowed()) {
                // Tab docking onto another frame's title pane needs that frame to allow it and not
                // be maximized. The frame must also sit in a different tabbed pane from the
                // dragged frame.
                if (!((DockableFrame) component.getParent()).isMaximized()
                        && component.getParent().getParent() != frame.getParent()) {
                    result = true;
                }
            }
        }
        if (!result && component instanceof ContainerContainerDivider) {
            if (component.getParent() instanceof ContainerContainer) {
                // An outer drop on a divider is allowed when the frame's pane keeps other tabs.
                // Otherwise, the divider must not touch the frame's own pane. This requires
                // frame's parent to be a DockTabbedPane.
                if (dockOnOuterSide && ((DockTabbedPane) frame.getParent()).getTabCount() > 1) {
                    result = true;
                }
                else {
                    result = !((ContainerContainer) component.getParent()).isDividerAdjacentTo((ContainerContainerDivider) component, frame.getParent());
                }
            }
        }
        if (!result && component instanceof DockableFrame) {
            // A frame is a target only while maximized or shown in autohide.
            if (((DockableFrame) component).isMaximized() || ((DockableFrame) component).isAutohideShowing()) {
                result = true;
            }
        }
        if (!result && component instanceof Workspace) {
            result = true;
        }
        if (!result && component instanceof ContainerContainer) {
            result = true;
        }
        if (!result && component instanceof DockTabbedPane) {
            result = true;
        }
        if (!result && component instanceof FloatingContainer) {
            result = true;
        }
        return result;
    }

    /**
     * Uses "depth-first" traversal to make all DockableFrames in c floated
     *
     * @throws java.beans.PropertyVetoException if PropertyVetoException is thrown from setFloated()
     */
    static void floatChildren(Container c) throws PropertyVetoException {
        // Each child is processed depth first before its own flag is set, so nested frames change
        // before the frames that contain them. A PropertyVetoException stops the walk part way
        // through.
        for (int i = 0; i < c.getComponentCount(); ++i) {
            if (c.getComponent(i) instanceof Container) {
                floatChildren((Container) c.getComponent(i));
            }
            if (c.getComponent(i) instanceof DockableFrame) {
                ((DockableFrame) c.getComponent(i)).setFloated(true);
            }
        }
    }

    /**
     * Uses "depth-first" traversal to make all DockableFrames in c docked
     *
     * @throws java.beans.PropertyVetoException if PropertyVetoException is thrown from setDocked()
     */
    protected static void dockizeChildrenOf(Container c) throws PropertyVetoException {
        // This uses the same depth-first order as floatChildren. A veto stops the walk and leaves
        // the earlier frames already docked.
        for (int i = 0; i < c.getComponentCount(); ++i) {
            if (c.getComponent(i) instanceof Container) {
                dockizeChildrenOf((Container) c.getComponent(i));
            }
            if (c.getComponent(i) instanceof DockableFrame) {
                ((DockableFrame) c.getComponent(i)).setDocked(true);
            }
        }
    }

    /**
     * The frame itself never matches, so the result is its nearest ContainerContainer or
     * DockTabbedPane ancestor, or null.
     */
    protected static Container getValidFloatableParent(DockableFrame frame) {
        Container parent = frame;
        do {
            if (isFloatableContainer(parent)) {
                return parent;
            }
            parent = parent.getParent();
            if (parent == null) {
                return null;
            }
        }
        while (true);
    }

    private static boolean isFloatableContainer(Component container) {
        return container instanceof ContainerContainer || container instanceof DockTabbedPane;
    }

    private static void printIndent(int indent) {
        for (int i = 0; i < indent; i++) {
            System.out.print("\t");
        }
    }

    /**
     * Debug method.
     */
    static void dumpDockedFrameContainer(DockedFrameContainer dfc, int indent) {
        // the first child of the DockedFrameContainer is a ContainerContainer
        dumpContainerContainer((ContainerContainer) dfc.getComponent(0), indent);
    }

    /**
     * Used for debugging
     */
    static void dumpContainerContainer(ContainerContainer cc, int indent) {
        // Each nesting level is printed one tab deeper. Orientation 1 is shown as horizontal.
        indent++;
        printIndent(indent);
        HashMap map = ((JideBoxLayout) cc.getLayout()).getConstraintMap();
        System.out.println("ContainerContainer " + (cc.getOrientation() == 1 ? "(Horizontal) " : "(Vertical) ") + " Count = " + cc
                .getPaneCount());
        for (int i = 0; i < cc.getComponentCount(); i++) {
            Component comp = cc.getComponent(i);
            printIndent(indent);
            System.out.println("Constraint: " + map.get(comp));
            if (comp instanceof ContainerContainerDivider) {
                printIndent(indent);
                System.out.println("Divider Size = " + (((ContainerContainer) cc).getOrientation() == 1 ? comp
                        .getWidth() : comp.getHeight()));
            }
            else if (comp instanceof ContainerContainer) {
                dumpContainerContainer((ContainerContainer) comp, indent);
            }
            else if (comp instanceof DockTabbedPane) {
                dumpFrameContainer((DockTabbedPane) comp, indent);
            }
            else if (comp instanceof DockableFrame) {
                dumpDockableFrame((DockableFrame) comp, indent);
            }
            else if (comp instanceof Workspace) {
                dumpWorkspace((Workspace) comp, indent);
            }
            else {
                dumpComponent(comp, indent);
            }
        }
        indent--;
    }

    private static void dumpFrameContainer(DockTabbedPane fc, int indent) {
        indent++;
        printIndent(indent);
        System.out.println("FrameContainer " + " Count = " + fc.getTabCount() +
                " DockedWidth = " + fc.getDockedWidth() +
                " DockedHeight = " + fc.getDockedHeight() +
                " AutohideWidth = " + fc.getAutohideWidth() +
                " AutohideHeight = " + fc.getAutohideWidth() +
                " UndockedBounds = " + fc.getUndockedBounds()
        );
        for (int i = 0; i < fc.getTabCount(); i++) {
            Component frame = fc.getComponentAt(i);
            if (frame instanceof DockableFrame) {
                dumpDockableFrame((DockableFrame) frame, indent);
            }
            else {
                dumpComponent(frame, indent);
            }
        }
        indent--;
    }

    private static void dumpWorkspace(Workspace workspace, int indent) {
        indent++;
        printIndent(indent);
        System.out.println("Workspace");
        indent--;
    }

    private static void dumpDockableFrame(DockableFrame frame, int indent) {
        indent++;
        printIndent(indent);
        System.out.println("TitledFrame \"" + frame.getTitle() + "\"" +
                " Mode = " + frame.getContext().getCurrentMode() +
                " Side = " + frame.getContext().getCurrentDockSide() +
                " DockedWidth = " + frame.getDockedWidth() +
                " DockedHeight = " + frame.getDockedHeight() +
                " AutohideWidth = " + frame.getAutohideWidth() +
                " AutohideHeight = " + frame.getAutohideWidth() +
                " UndockedBounds = " + frame.getUndockedBounds()
        );
        indent--;
    }

    private static void dumpComponent(Component comp, int indent) {
        indent++;
        printIndent(indent);
        indent--;
    }

    /**
     * Finds the DockedFrameContainer or FloatingContainer to which the component belongs.
     *
     * @param comp the given component
     * @return the DockedFrameContainer or FloatingContainer to which the component belongs.
     */
    static Container findContainerAncestor(Component comp) {
        // The component itself is returned when it already is one of the two container types.
        if (comp instanceof DockedFrameContainer) {
            return ((DockedFrameContainer) comp);
        }
        if (comp instanceof FloatingContainer) {
            return ((Container) comp);
        }

        Container parent = comp.getParent();
        do {
            if (parent == null) {
                break;
            }
            else {
                if (parent instanceof DockedFrameContainer) {
                    return (parent);
                }
                if (parent instanceof FloatingContainer) {
                    return (parent);
                }
                parent = parent.getParent();
            }
        }
        while (true);

        return null;
    }

    /**
     * Finds first ContainerContainer ancestor of component.
     *
     * @param comp the given component
     * @return the first ContainerContainer ancestor or null if there is no ContainerContainer ancestor.
     */
    static ContainerContainer findContainerContainerAncestor(Component comp) {
        Container parent = comp.getParent();
        do {
            if (parent == null) {
                return null;
            }

            if (parent instanceof ContainerContainer) {
                return ((ContainerContainer) parent);
            }
            else {
                parent = parent.getParent();
            }
        }
        while (true);
    }

    /**
     * Checks to see if the given DockedFrameContainer contains the specified component
     *
     * @param dfc  DockedFrameContainer
     * @param comp component
     * @return true if comp is either the DockedFrameContainer or a child
     *         of it else false.
     */
    static boolean containsComponent(DockedFrameContainer dfc, Component comp) {
        // The container counts as containing itself.
        if (comp == dfc) {
            return true;
        }
        else {
            return dfc.isAncestorOf(comp);
        }
    }

    /**
     * Takes two rectangles and returns which side r2 is on with respect to r1.
     *
     * @param r1 the rectangle from which the side / direction is being
     *           determined.
     * @param r2 the rectangle which is on one of the sides of r1.
     * @return the side r2 is on: 1 north, 2 south, 4 east, 8 west, or 32 if the rectangles overlap.
     */
    static int getRelativeDirection(Rectangle r1, Rectangle r2) {
        // Horizontal separation is tested first, so a rectangle that is both beside and below r1
        // is reported as east or west. Touching edges count as separated. For r1 at (10, 0, 10,
        // 10) and r2 at (0, 20, 5, 5), the result is 8.
        if (r1.x >= r2.x + r2.width) {
            return 8;
        }
        else if (r1.x + r1.width <= r2.x) {
            return 4;
        }
        else if (r1.y >= r2.y + r2.height) {
            return 1;
        }
        else if (r1.y + r1.height <= r2.y) {
            return 2;
        }
        else {
            // overlapping
            return 32;
        }
    }

    /**
     * Searches the ContainerContainer in the root for a container that is on the
     * given side of the workspace.
     *
     * @param dock     the side for which a drop is made
     * @param root     the root container
     * @param contents Workspace
     * @return the container on that side, or null if none is found
     */
    static Container findDropContainer(int dock, Container root, Workspace contents) {
        if (root == null) {
            return null;
        }
        // Only the root's first child is searched, and only when it is a ContainerContainer.
        Component rc = root.getComponent(0);
        if (rc instanceof ContainerContainer) {
            // The sides are measured against the workspace's screen bounds.
            Rectangle rcBounds = getScreenBounds(contents);
            return findContainerAt(((Container) rc), rcBounds, dock);
        }

        return null;
    }

    /**
     * Search a Container for a container on a certain side. The method
     * searches recursively through the children and uses getRelativeDirection
     * to determine the side.
     *
     * @return Container - the container on the side; or Null if not found
     */
    private static Container findContainerAt(Container startCont, Rectangle srcBounds, int side) {
        int relativeSide = 32;

        Rectangle bounds = getScreenBounds(startCont);

        // -> First check if the current container itself is on the side you are looking
        //    for.  If so, then return it
        if (
            startCont instanceof ContainerContainer ||
                    startCont instanceof DockTabbedPane) {
            // Only ContainerContainers and tabbed panes can be returned. A match on the container
            // stops the search before its children are visited.
            relativeSide = getRelativeDirection(srcBounds, bounds);
            if (relativeSide == side) {
                return startCont;
            }
        }

        // -> Let's recursively fan out and search through the children
        for (int i = 0; i < startCont.getComponentCount(); i++) {
            Component wrk = startCont.getComponent(i);
            // The workspace and split dividers are never searched.
            if (wrk instanceof Workspace) {
                continue;
            }
            if (wrk instanceof JideSplitPaneDivider) {
                continue;
            }
            // The first match in depth-first, pre-order order wins.
            Container w = (wrk instanceof Container ? findContainerAt((Container) wrk, srcBounds, side) : null);
            if (w != null) {
                return w;
            }
        }

        return null;
    }

    private static Rectangle getScreenBounds(Component c) {
        Rectangle b = c.getBounds();
        Point location = b.getLocation();
        SwingUtilities.convertPointToScreen(location, c);
        b.setLocation(location);
        return b;
    }

    /**
     * Dividers are skipped. A tabbed pane counts as one however many tabs it has, and nested
     * ContainerContainers are added recursively.
     */
    static int countDockables(Container cont) {
        int count = 0;
        for (int i = 0; i < cont.getComponentCount(); i++) {
            Component comp = cont.getComponent(i);

            if (comp instanceof ContainerContainerDivider) {
                continue;
            }
            if (comp instanceof ContainerContainer) {
                count = count + countDockables((Container) comp);
            }
            else if (comp instanceof DockTabbedPane) {
                count++;
            }
            else if (comp instanceof DockableFrame) {
                count++;
            }
        }
        return count;
    }

    /**
     * The result comes from the first ContainerContainer or tabbed pane found, and later siblings
     * are not examined. A single tab is shown unless hideOneTab is set. An empty container gives
     * false.
     */
    static boolean shouldShowTabs(Container cont) {
        for (int i = 0; i < cont.getComponentCount(); i++) {
            Component c = cont.getComponent(i);

            if (c instanceof ContainerContainerDivider) {
                continue;
            }
            if (c instanceof ContainerContainer) {
                // The nested result is returned as is, even when it is false.
                return shouldShowTabs((Container) c);
            }
            else if (c instanceof DockTabbedPane) {
                if (((DockTabbedPane) c).getTabCount() > 1) {
                    return true;
                }
                else if (((DockTabbedPane) c).isHideOneTab()) {
                    return false;
                }
                else {
                    return true;
                }
            }
        }
        return false;
    }

    static void applyBorderToFrameContainers(Container cont, Border border) {
        if (cont instanceof DockTabbedPane) {
            DockTabbedPane fc = (DockTabbedPane) cont;
            Border existing_border = fc.getBorder();
            // Null borders and UIResource borders come from the look and feel and are replaced.
            // Any other border was set by the application and is kept.
            if (existing_border == null) {
                fc.setBorder(border);
            }
            else if (existing_border instanceof UIResource) {
                fc.setBorder(border);
            }
            // else not a UIResource, should not change client border.
            return;
        }

        // Tabbed panes found among the children get the border directly, and nested
        // ContainerContainers recurse.
        for (int i = 0; i < cont.getComponentCount(); i++) {
            Component wrk = cont.getComponent(i);
            if (wrk instanceof ContainerContainer) {
                applyBorderToFrameContainers((ContainerContainer) wrk, border);
            }
            else if (wrk instanceof DockTabbedPane) {
                ((DockTabbedPane) wrk).setBorder(border);
            }
        }
    }

    static void applyBorderToFrames(Container cont, Border border) {
        if (cont instanceof DockableFrame) {
            DockableFrame df = (DockableFrame) cont;
            Border existing_border = df.getBorder();
            if (existing_border == null) {
                df.setBorder(border);
            }
            else if (existing_border instanceof UIResource) {
                df.setBorder(border);
            }
            // else not a UIResource, should not change client border.
            return;
        }

        for (int i = 0; i < cont.getComponentCount(); i++) {
            Component wrk = cont.getComponent(i);
            if (wrk instanceof ContainerContainer) {
                applyBorderToFrames((ContainerContainer) wrk, border);
            }
            else if (wrk instanceof DockTabbedPane) {
                // Tabbed panes recurse into their tab frames, so the UIResource rule applies to
                // each frame.
                applyBorderToFrames((DockTabbedPane) wrk, border);
            }
            else if (wrk instanceof DockableFrame) {
                ((DockableFrame) wrk).setBorder(border);
            }
        }
    }

    /**
     * Returns a list of all the child docked frames in the passed ContainerContainer
     *
     * @param container ContainerContainer
     * @return ArrayList
     */
    static ArrayList getDockableComponents(ContainerContainer container) {
        // Entries follow component order, depth first. Tabbed panes contribute all their tabs, and
        // the workspace is listed as itself.
        ArrayList docks = new ArrayList();
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component child = container.getComponent(i);
            if (child instanceof ContainerContainerDivider) {
                continue;
            }
            if (child instanceof Workspace) {
                docks.add(child);
            }
            if (child instanceof ContainerContainer) {
                docks.addAll(getDockableComponents((ContainerContainer) child));
            }
            else if (child instanceof DockTabbedPane) {
                docks.addAll(getTabComponents((DockTabbedPane) child));
            }
            else if (child instanceof DockableFrame) {
                docks.add(child);
            }
        }
        return docks;
    }

    /**
     * Returns all the dockables contained within a FrameContainer
     *
     * @param fc FrameContainer
     * @return ArrayList
     */
    static ArrayList getTabComponents(DockTabbedPane fc) {
        ArrayList dockables = new ArrayList();
        for (int i = 0; i < fc.getTabCount(); i++) {
            dockables.add(fc.getComponentAt(i));
        }
        return dockables;
    }

    /**
     * Gets a list of the "Dock Ids" of all sub-dockables / containers
     * for a given ContainerContainer
     *
     * @param container ContainerContainer to get Dock Ids for
     * @return ArrayList of Integers that represent the Dock IDs
     */
    static ArrayList getDockIds(ContainerContainer container) {
        ArrayList dockIDs = new ArrayList();
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component child = container.getComponent(i);
            if (child instanceof Workspace) {
                // -1 marks the workspace's position. addDockableToTarget looks for that value to
                // find which side of the workspace a component was on. Only direct children are
                // listed.
                dockIDs.add(new Integer(-1));
            }
            else if (child instanceof Dockable) {
                dockIDs.add(new Integer(((Dockable) child).getDockID()));
            }
        }
        return dockIDs;
    }

    /**
     * Returns the list of dock ids in a FrameContainer
     *
     * @param fc FrameContainer
     * @return ArrayList of dock ids
     */
    static ArrayList getTabDockIds(DockTabbedPane fc) {
        ArrayList frames = new ArrayList();
        for (int i = 0; i < fc.getTabCount(); i++) {
            Component child = fc.getComponentAt(i);
            if (child instanceof DockableFrame) {
                frames.add(new Integer(((DockableFrame) child).getDockID()));
            }
        }
        return frames;
    }

    /**
     * Returns all the DockableFrame's contained in the passed FrameContainer
     *
     * @param fc FrameContainer
     * @return ArrayList
     */
    static ArrayList getTabFrames(DockTabbedPane fc) {
        ArrayList frames = new ArrayList();
        for (int i = 0; i < fc.getTabCount(); i++) {
            Component child = fc.getComponentAt(i);
            if (child instanceof DockableFrame) {
                frames.add(child);
            }
        }
        return frames;
    }

    /**
     * Returns all the docked frames contained inside any ContainerContainer
     *
     * @param obj Object DockedFrameContainer / ContainerContainer to query
     * @return ArrayList List of DockableFrame's
     */
    static ArrayList getTabFramesOf(Container obj) {
        if (obj instanceof ContainerContainer) {
            return getPaneFrames((ContainerContainer) obj);
        }
        else if (obj instanceof DockTabbedPane) {
            return getTabFrames((DockTabbedPane) obj);
        }
        return null;
    }

    /**
     * Returns all the docked frames contained inside a ContainerContainer
     *
     * @param cc ContainerContainer
     * @return ArrayList List of DockableFrame's
     */
    static ArrayList getPaneFrames(ContainerContainer cc) {
        ArrayList frames = new ArrayList();
        // The pane accessors are used, so dividers never appear in the result.
        for (int i = 0; i < cc.getPaneCount(); i++) {
            Component child = cc.getPaneAt(i);
            if (child instanceof DockableFrame) {
                frames.add(child);
            }
            if (child instanceof DockTabbedPane) {
                frames.addAll(getTabFrames((DockTabbedPane) child));
            }
            else if (child instanceof ContainerContainer) {
                frames.addAll(getPaneFrames((ContainerContainer) child));
            }
        }
        return frames;
    }

    /**
     * Maps the given position to one of the four dock sides: 1 to 1, 3 to 4,
     * 5 to 2 and 7 to 8. Any other value gives 32.
     */
    static int getDockSideFor(int side) {
        switch (side) {
            case 1:
                return 1;
            case 3:
                return 4;
            case 5:
                return 2;
            case 7:
                return 8;
            default:
                return 32;
        }
    }

    /**
     * Returns the neighbor slots of the slot total_slots within min and max.
     * If side is not -1, the slots on the far side of it are left out.
     * An empty array is returned if side equals total_slots.
     */
    static int[] getIndexRangeOrdered(int min, int max, int total_slots, int side) {
        int[] ret = null;

        if (side == -1) {
            ret = getNeighborIndices(min, max, total_slots);
        }
        else if (side > total_slots) {
            ret = getNeighborIndices(min, side, total_slots);
        }
        else if (side < total_slots) {
            ret = getNeighborIndices(side, max, total_slots);
        }
        else {
            // If side equals total_slots, there is no distinct component slot, so there are no
            // neighbors.
            ret = new int[0];
        }
        return ret;
    }

    /**
     * This method returns the indices of slots, from minVal to maxVal,
     * around the slot 'k', alternating between the following and the
     * preceding neighbors and moving out.  Therefore, calling this method on the
     * range 0 to 5, where k is 3, will result in [4, 2, 5, 1, 0] being
     * returned.
     *
     * @param minVal minimum slot
     * @param maxVal max slot
     * @param k      slot index for which neighbors exist
     * @return neighbor slots
     */
    static int[] getNeighborIndices(int minVal, int maxVal, int k) {
        int r = 0;


        r = maxVal - minVal + 1;
        if (r <= 0) {
            return new int[0];
        }
        r = r - 1;
        // The result has one slot fewer than the range because k itself is left out. For this
        // count to hold, k must lie within minVal and maxVal.
        int[] order = new int[r];

        r = 0;
        // The neighbors alternate after, then before, k, moving outward until the farther end of
        // the range is reached. Candidates that fall outside the range are dropped.
        int moves = Math.max(k - minVal, maxVal - k);
        int[] neighborsWToE = new int[moves * 2];
        for (int i = 0; i < moves; i++) {
            neighborsWToE[2 * i] = k + (i + 1);
            neighborsWToE[2 * i + 1] = k - (i + 1);
        }
        for (int i = 0; i < moves * 2; i++) {
            if (neighborsWToE[i] >= minVal && neighborsWToE[i] <= maxVal) {
                order[r++] = neighborsWToE[i];
            }
        }
        return order;
    }

    public static void main(String args[]) {
        System.out.println("[0,2] --- 0, 2");
        int arr[] = getIndexRangeOrdered(0, 2, 0, 1);
        for (int i = 0; i < arr.length; i++) {
            System.out.print(arr[i] + " ");
        }
        System.out.println();

        System.out.println("[0,1] --- 0");
        arr = getNeighborIndices(0, 1, 0);
        for (int i = 0; i < arr.length; i++) {
            System.out.print(arr[i] + " ");
        }
        System.out.println();

        System.out.println("[0, 3] --- 0");
        arr = getNeighborIndices(0, 3, 0);
        for (int i = 0; i < arr.length; i++) {
            System.out.print(arr[i] + " ");
        }
        System.out.println();

        System.out.println("[0, 7] --- 4");
        arr = getNeighborIndices(0, 7, 4);
        for (int i = 0; i < arr.length; i++) {
            System.out.print(arr[i] + " ");
        }
        System.out.println();

        System.out.println("[3, 8] --- 6");
        arr = getNeighborIndices(3, 8, 6);
        for (int i = 0; i < arr.length; i++) {
            System.out.print(arr[i] + " ");
        }
        System.out.println();
    }

    /**
     * Refreshes the dock sides of the frames in the DockedFrameContainer
     * according to their position relative to the workspace.
     */
    static void refreshDockedWorkspace(DockedFrameContainer dfContainer, Workspace workSpace) {

        if (dfContainer == null) {
            return;
        }
        // An empty normal container has nothing to refresh.
        JPanel c = dfContainer.getNormalContainer();
        if (c.getComponentCount() <= 0) {
            return;
        }

        // The first child of the normal container is expected to be a ContainerContainer.
        refreshPaneWorkspace((ContainerContainer) dfContainer.getNormalContainer().getComponent(0), workSpace);
    }

    static void refreshContainerWorkspace(Container container, Workspace workspace) {
        if (container instanceof ContainerContainer) {
            refreshPaneWorkspace((ContainerContainer) container, workspace);
        }
        else {
            // A branch that is not a ContainerContainer is treated as the workspace itself, and
            // its contents become center (16).
            refreshWorkspaceContents(workspace);
        }
    }

    static void refreshWorkspaceContents(Workspace workSpace) {
        for (int i = 0; i < workSpace.getComponentCount(); i++) {
            Component comp = workSpace.getComponent(i);

            if (comp instanceof Container) {
                setDockSideRecursive((Container) comp, 16);
            }
        }
    }

    static void refreshPaneWorkspace(ContainerContainer container, Workspace workSpace) {

        // Only the first child branch holding the workspace is refreshed recursively. Siblings
        // before it get west or north, and those after it get east or south. With orientation 1,
        // [A, workspace, B] gives A 8 and B 4.
        boolean containsWorkspace = false;
        int orientation = container.getOrientation();
        for (int i = 0; i < container.getComponentCount(); i++) {
            Component comp = container.getComponent(i);

            if (comp instanceof Container) {
                // -> Let's Determine if the Workspace is contained in this branch
                if (!containsWorkspace && (((Container) comp).isAncestorOf(workSpace) || comp.equals(workSpace))) {
                    containsWorkspace = true;
                    refreshContainerWorkspace((Container) comp, workSpace);
                    continue;
                }

                if (containsWorkspace) {
                    // -> This means that this branch comes after the workspace
                    setDockSideRecursive((Container) comp, orientation == 1 ? 4 : 2);
                }
                else {
                    setDockSideRecursive((Container) comp, orientation == 1 ? 8 : 1);
                }
            }

        }
    }

    static void setDockSideRecursive(Container container, int dockSide) {
        for (int i = 0; i < container.getComponentCount(); i++) {
            // Children that are not Containers are skipped unless they are DockableFrames. Every
            // Container child is walked before its own side is set.
            Component child = (container.getComponent(i) instanceof Container ? container.getComponent(i) : null);
            if (child == null) {
                child = container.getComponent(i);
                if (!(child instanceof DockableFrame)) {
                    continue;
                }
            }
            DockableFrame frame = (child instanceof DockableFrame ? (DockableFrame) child : null);
            if (child != null) {
                setDockSideRecursive((Container) child, dockSide);
            }
            if (frame != null) {
                // The context is written only when the side actually changes.
                if (frame.getContext().getCurrentDockSide() != dockSide) {
                    frame.getContext().setCurrentDockSide(dockSide);
                }
            }
        }
    }

    static Component getEventTargetComponent(AWTEvent e) {
        Component targetComponent = null;

        // Mouse events other than drag, enter, exit and release are resolved to the deepest
        // component under the pointer.
        if (e instanceof MouseEvent && e.getID() != MouseEvent.MOUSE_DRAGGED && e.getID() != MouseEvent.MOUSE_ENTERED
                && e.getID() != MouseEvent.MOUSE_EXITED && e.getID() != MouseEvent.MOUSE_RELEASED) {
            MouseEvent me = (MouseEvent) e;
            targetComponent = SwingUtilities.getDeepestComponentAt(me.getComponent(), me.getX(), me.getY());
            return findFrameAncestor(targetComponent);
        }

        // Events that are neither such mouse events nor key events give null, because
        // findFrameAncestor returns null for null.
        if (!(e instanceof KeyEvent)) {
            return findFrameAncestor(targetComponent);
        }

        if (e.getSource() instanceof Component) {
            // Key events are resolved through the focused component.
            targetComponent = PortingUtils.getCurrentFocusComponent(e);
        }

        return findFrameAncestor(targetComponent);
    }

    /**
     * Update the close previous state.
     * <p/>
     * This is triggered when a dockable frame is about to be closed. If the dockable frame is in maximized state,
     * the close previous state is set using the maximized previous state.
     *
     * @param frame the dockable frame
     */
    static void updateClosePreviousState(DockableFrame frame) {
        // While maximized, the state kept for restoring after close is the one saved before
        // maximizing. The current maximized layout is not saved.
        if (frame.isMaximized()) {
            // The old state is disposed before it is replaced.
            PreviousState.disposePreviousState(frame.getClosePreviousState());
            frame.setClosePreviousState(frame.getMaximizedPreviousState());
            return;
        }

        PreviousState.disposePreviousState(frame.getClosePreviousState());
        frame.setClosePreviousState(PreviousState.createPreviousState(frame));
    }

    static void updateHiddenPreviousState(DockableFrame frame) {
        if (frame.isMaximized()) {
            PreviousState.disposePreviousState(frame.getHiddenPreviousState());
            frame.setHiddenPreviousState(frame.getMaximizedPreviousState());
            return;
        }

        PreviousState.disposePreviousState(frame.getHiddenPreviousState());
        frame.setHiddenPreviousState(PreviousState.createPreviousState(frame));
    }

    static void updateAvailablePreviousState(DockableFrame frame) {
        PreviousState.disposePreviousState(frame.getAvailablePreviousState());
        frame.setAvailablePreviousState(PreviousState.createPreviousState(frame));
    }

    static void updateMaximizedPreviousState(DockableFrame frame) {
        PreviousState.disposePreviousState(frame.getMaximizedPreviousState());
        frame.setMaximizedPreviousState(PreviousState.createPreviousState(frame));
    }

    static void updateDockPreviousStates(DockableFrame frame, boolean doClient) {
        if (doClient) {
            PreviousState.disposePreviousState(frame.getDockPreviousState());
            frame.setDockPreviousState(PreviousState.createPreviousState(frame));
        }
        else {
            // The frame's parent must be a DockTabbedPane whose tabs are all DockableFrames. Every
            // tab's state is refreshed, not just the given frame's.
            DockTabbedPane jidetabbedpane = (DockTabbedPane) frame.getParent();
            for (int i = jidetabbedpane.getTabCount() - 1; i >= 0; i--) {
                DockableFrame frame1 = (DockableFrame) jidetabbedpane.getComponentAt(i);
                // In this loop the new state is captured before the old one is disposed.
                PreviousState previousState = PreviousState.createPreviousState(frame1);
                PreviousState.disposePreviousState(frame1.getDockPreviousState());
                frame1.setDockPreviousState(previousState);
            }
        }
    }

    static void updateFloatPreviousStates(DockableFrame frame, boolean doClient) {
        if (doClient) {
            PreviousState.disposePreviousState(frame.getFloatPreviousState());
            frame.setFloatPreviousState(PreviousState.createPreviousState(frame));
        }
        else {
            // This has the same requirements as updateDockPreviousStates: the parent must be a
            // DockTabbedPane of DockableFrames.
            DockTabbedPane jidetabbedpane = (DockTabbedPane) frame.getParent();
            for (int i = jidetabbedpane.getTabCount() - 1; i >= 0; i--) {
                DockableFrame frame1 = (DockableFrame) jidetabbedpane.getComponentAt(i);
                PreviousState previousState = PreviousState.createPreviousState(frame1);
                PreviousState.disposePreviousState(frame1.getFloatPreviousState());
                frame1.setFloatPreviousState(previousState);
            }
        }
    }

    static void updateAutohidePreviousState(DockableFrame frame) {
        PreviousState.disposePreviousState(frame.getAutohidePreviousState());
        frame.setAutohidePreviousState(PreviousState.createPreviousState(frame));
    }

    /**
     * Finds the container of the previous state within the target and
     * injects the component into the correct position, next to its
     * previous neighbors if they can be found.
     *
     * @param target    the container to search in.
     * @param order     the dock ids that represent the previous state.
     * @param component the dockable that we are adding.
     * @return true if the component was added, otherwise smoothDropToBestTarget.
     */
    static boolean addDockableToTarget(DockingManager dockingManager, Container target, PreviousState.DockIdGroup order, JComponent component, boolean smoothDropToBestTarget) {
        // who is the component's own position in the saved order and pid is the position of the
        // workspace, which getDockIds records as -1. Either is -1 when that id is absent.
        int who = order.dockIds.indexOf(new Integer(order.dockId));
        int pid = order.dockIds.indexOf(new Integer(-1));
        Component pref = PreviousState.findComponentByDockID(dockingManager, target, order.parentId);
        // With no saved parent found, nothing is inserted and the caller's flag comes back
        // unchanged.
        if (pref == null) {
            return smoothDropToBestTarget;
        }

        // Is the best choice a ContainerContainer?
        if (pref instanceof ContainerContainer) {
            ContainerContainer pcc = (ContainerContainer) pref;

            // A caller passing true skips all placement here and gets true back.
            if (!smoothDropToBestTarget && who != -1) {
                // Neighbor slots are tried nearest first and only on the component's own side of
                // the workspace slot. For dockIds [5, -1, 7, 9] and dockId 7, who is 2 and pid is
                // 1, so the slots tried are [3, 1].
                int[] orderedIndices = getIndexRangeOrdered(0, order.dockIds.size() - 1, who, pid);

                neighborSearch:
                for (int i = 0; i < orderedIndices.length; i++) {
                    Component neighbor = PreviousState.findComponentByDockID(dockingManager, pcc, (Integer) order.dockIds.get(orderedIndices[i]));
                    if (neighbor == null) {
                        continue;
                    }

                    Component ptr = PreviousState.findComponentByDockID(dockingManager, target, order.parentId);
                    if (ptr == null || !(ptr instanceof ContainerContainer)) {
                        continue;
                    }
                    ContainerContainer ccc = (ContainerContainer) ptr;
                    int spot = pcc.indexOfPane(neighbor);
                    if (spot != -1) {
                        // Insert before a following neighbor, after a preceding one
                        if (orderedIndices[i] <= who) {
                            // A preceding neighbor puts the component just after it, and a
                            // following one puts it at that neighbor's own index, which is just
                            // before it.
                            spot++;
                        }
                        ccc.insertPane(component, spot);
                        smoothDropToBestTarget = true;
                        break neighborSearch;
                    }
                }
            }
            if (!smoothDropToBestTarget) {
                // With no neighbor present, a component saved before the workspace goes first and
                // any other goes last. With no workspace in the order, pid is -1, so it is
                // appended.
                if (who < pid) {
                    pcc.insertPane(component, 0);
                }
                else {
                    pcc.add(component);
                }
                smoothDropToBestTarget = true;
            }
        }
        return smoothDropToBestTarget;
    }

    static void addFrameToTabs(DockingManager manager, Container target, PreviousState order, DockableFrame frame) {
        Component preferredTarget = PreviousState.findComponentByDockID(manager, target, order.parentId);
        int who = order.dockIds.indexOf(new Integer(order.dockId));
        boolean madeInsert = false;
        if (preferredTarget == null) {
            return;
        }
        if (!(preferredTarget instanceof DockTabbedPane)) {
            return;
        }
        DockTabbedPane tabPane = (DockTabbedPane) preferredTarget;
        // A frame whose id is missing from the saved order skips the neighbor search and is
        // appended.
        if (who != -1) {
            // For dockIds [3, 8, 4] and dockId 8, who is 1 and the slots tried are [2, 0]. That
            // means before frame 4 first, else after frame 3.
            int[] orderedIndices = getNeighborIndices(0, order.dockIds.size() - 1, who);
            neighborSearch:
            for (int i = 0; i < orderedIndices.length; i++) {
                Component ptr = PreviousState.findComponentByDockID(manager, tabPane, (Integer) order.dockIds.get(orderedIndices[i]));
                if (ptr == null) {
                    continue;
                }
                int spot = tabPane.indexOfComponent(ptr);

                if (orderedIndices[i] <= who) {
                    spot++;
                }
                tabPane.insertTab(frame, spot);
                madeInsert = true;
                break neighborSearch;
            }
        }
        if (!madeInsert) {
            tabPane.addTab(frame);
            madeInsert = true;
        }
        // The restored frame always becomes the selected tab, whether it was inserted or appended.
        tabPane.setSelectedComponent(frame);
    }

    /**
     * Returns true if a floating container contains exactly one DockableFrame and that frame is not dockable.
     *
     * @param floatingContainer the floating container
     * @return true if a floating container contains exactly one DockableFrame which is not dockable.
     */
    static boolean isSingleDockableFloating(FloatingContainer floatingContainer) {
        if (floatingContainer == null) {
            return false;
        }
        // The content pane must hold exactly one child. A child other than a ContainerContainer or
        // a tabbed pane yields no frame list and so false.
        if (floatingContainer.getContentPane().getComponentCount() == 1) {
            Container child = (Container) floatingContainer.getContentPane().getComponent(0);
            ArrayList frames = getTabFramesOf(child);
            return frames != null && frames.size() == 1 && ((DockableFrame) frames.get(0)).isDockable() == false;
        }
        return false;
    }

    /**
     * Get the number of dockables in a floating container.
     *
     * @param floatingContainer the floating container
     * @return the numbers of dockables
     */
    static int countDockablesInFloating(FloatingContainer floatingContainer) {
        if (floatingContainer == null) {
            return 0;
        }
        // Anything other than exactly one content child counts as zero.
        if (floatingContainer.getContentPane().getComponentCount() == 1) {
            Container child = (Container) floatingContainer.getContentPane().getComponent(0);
            ArrayList frames = getTabFramesOf(child);
            return frames != null ? frames.size() : 0;
        }
        return 0;
    }

    public static Insets getFloatingContainerInsets(DockingManager manager) {
        if (manager.isUseDecoratedFloatingContainer()) {
            // For decorated containers, the insets are measured from a packed, throwaway JDialog.
            JDialog dialog = new JDialog();
            dialog.pack();
            return dialog.getInsets();
        }
        else {
            // Otherwise, the insets are those of the look and feel's resize border.
            Insets insets = UIManager.getBorder("Resizable.resizeBorder").getBorderInsets(new JPanel());
            if (!SystemInfo.isJdk14Above()) {
                insets.top = 0 + 22;
            }
            return insets;
        }
    }

}
