/*
 * Tracks a tab being dragged inside a DocumentPane and turns the drop into a move, a split into a
 * new group, or a drop menu. A global AWT listener also activates the document group the user
 * clicks or focuses, and lets Escape or Alt cancel a drag. A drag runs beginDrag, then any number
 * of updateDrag calls, then drop, or it ends early through removeContour. A non-null contour is
 * the shared state that marks a drag in progress: updateDrag sets its attached group and side, and
 * drop reads them to pick the action before clearState removes it. The constructor installs the
 * listener and it stays registered until dispose; decrypt decodes string constants from a table
 * the static initializer fills.
 */
package com.jidesoft.document;

import com.jidesoft.plaf.basic.BasicJideTabbedPaneUI;
import com.jidesoft.swing.Contour;
import com.jidesoft.swing.JideCursors;
import com.jidesoft.swing.JidePopupMenu;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.utils.PortingUtils;
import com.jidesoft.utils.SecurityUtils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.JLayeredPane;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Handles dragging and dropping of document tabs inside a DocumentPane and activates document groups in response to
 * mouse, key and focus events.
 */
class DocumentPaneDropHandler implements SwingConstants, AWTEventListener {

    /**
     * The pane whose groups are activated and rearranged. beginDrag replaces it when the drag
     * source is itself a DocumentPane, and dispose sets it to null.
     */
    private DocumentPane documentPane;

    /**
     * Drop-target outline. It is non-null from beginDrag until clearState or removeContour, and
     * isDragging relies on exactly that.
     */
    private Contour contour;
    /**
     * Component of the tab being dragged; drop passes its document name to the pane's move and
     * split methods.
     */
    private Component tabComponent;
    /**
     * Group the drag started from. updateDrag uses it to forbid splitting a group by its only tab,
     * and the drop menu receives it as the source group.
     */
    private TdiGroup tabGroup;

    /**
     * Layered pane the contour was added to, kept so that clearState and removeContour remove the
     * contour from the same pane.
     */
    private JLayeredPane layeredPane;
    /**
     * Holds the last root pane found; getRootPane overwrites it on each call.
     */
    private JRootPane rootPane;

    /**
     * A flag used for the glass pane when it is enabled. This flag is used to indicate if the glass pane is already visible before a drag happens.
     */
    protected boolean glassPaneVisible;

    /**
     * Cursor of the glass pane saved before a drag.
     */
    protected Cursor savedCursor;

    /**
     * Creates a DocumentPaneDropHandler for a given DocumentPane.
     *
     * @param documentPane the DocumentPane.
     */
    public DocumentPaneDropHandler(DocumentPane documentPane) {
        this.documentPane = documentPane;
        // Because the listener is registered here, every handler receives application-wide events
        // from construction until dispose.
        installListener();
    }

    private void installListener() {
        // When the listener is turned off, handleEvent never runs, so clicks and focus do not
        // activate groups and Escape does not cancel a drag.
        if (isAwtListenerDisabled()) return;
        try {
            // Registers for mouse, key and focus events of all windows inside a privileged block,
            // so the permission check rests on this code rather than on its callers.
            AccessController.doPrivileged(new PrivilegedAction() {
                @Override
                public Object run() {
                    Toolkit.getDefaultToolkit().addAWTEventListener(DocumentPaneDropHandler.this, MouseEvent.MOUSE_EVENT_MASK | KeyEvent.KEY_EVENT_MASK | FocusEvent.FOCUS_EVENT_MASK);
                    return null;
                }
            });
        }
        catch (SecurityException e) // maybe we don't have the permission to listen AWTEvent
        {
            // Rethrown unchecked, so a missing permission makes the constructor fail instead of
            // leaving the handler without its listener.
            throw new RuntimeException(e);
        }
    }

    /**
     * Reports whether the global listener must not be used: either SecurityUtils says so, or a
     * system property read through SecurityUtils, with a decoded default, equals a decoded
     * constant.
     */
    private boolean isAwtListenerDisabled() {
        if (SecurityUtils.isAWTEventListenerDisabled()) {
            return true;
        }
        return decrypt(5709, 24361).equals(SecurityUtils.getProperty(decrypt(5704, -32405), decrypt(5710, 14921)));
    }

    private void uninstallListener() {
        // Checks the same condition as installListener, so a listener that was never added is not
        // removed.
        if (isAwtListenerDisabled()) return;
        try {
            AccessController.doPrivileged(new PrivilegedAction() {
                @Override
                public Object run() {
                    Toolkit.getDefaultToolkit().removeAWTEventListener(DocumentPaneDropHandler.this);
                    return null;
                }
            });
        }
        catch (SecurityException e) // maybe we don't have the permission to listen AWTEvent
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * The toolkit calls this for every mouse, key and focus event in the application, not only
     * those inside this pane; handleEvent filters them.
     */
    @Override
    public void eventDispatched(AWTEvent event) {
        handleEvent(event);
    }

    /**
     * Handles three things in turn: clearing the pending document name on mouse clicks, presses
     * and releases; activating the clicked or focused group and its enclosing groups; and
     * cancelling a drag on Escape or Alt.
     */
    private void handleEvent(AWTEvent event) {
        // A NoFocusButton of type 0 is skipped here and in the activation branch below, so a press
        // on it neither clears the pending name nor activates its group.
        if (event.getID() == MouseEvent.MOUSE_CLICKED || event.getID() == MouseEvent.MOUSE_PRESSED || event.getID() == MouseEvent.MOUSE_RELEASED) {
            boolean b = event.getSource() instanceof JideTabbedPane.NoFocusButton
                    && ((JideTabbedPane.NoFocusButton) event.getSource()).getType() == 0;

            if (!b) {
                Component component = getEventComponent(event);
                if (component instanceof TdiGroup) {
                    // With the pending name cleared, the focus branch below no longer ignores
                    // groups other than the pending document's group.
                    documentPane.pendingDocumentName = null;
                }
            }
        }

        // Only presses and clicks activate groups; releases took part only in the pending-name
        // step above.
        if (event.getID() == MouseEvent.MOUSE_CLICKED || event.getID() == MouseEvent.MOUSE_PRESSED) {
            Object source = event.getSource();
            boolean b1 = source instanceof JideTabbedPane.NoFocusButton;
            if (b1 && ((JideTabbedPane.NoFocusButton) source).getType() == 0) {
                return;
            }
            // For these events getEventComponent finds the deepest component under the mouse and
            // returns its enclosing group.
            Component eventComponent = getEventComponent(event);
            if (eventComponent instanceof TdiGroup) {
                Component parent = eventComponent.getParent();
                // A group placed directly in an IDocumentPane is activated by that pane.
                // Otherwise, if the group's window is a FloatingDocumentContainer, the container's
                // own pane activates the container's group.
                if (parent instanceof IDocumentPane) {
                    ((IDocumentPane) parent).activateGroup((TdiGroup) eventComponent);
                }
                else {
                    parent = ((TdiGroup) eventComponent).getTopLevelAncestor();
                    if (parent instanceof FloatingDocumentContainer) {
                        FloatingDocumentContainer container = (FloatingDocumentContainer) parent;
                        container.getDocumentPane().activateGroup(container.getDocumentGroup());
                    }
                }
                // activate the enclosing groups as well
                Component group = eventComponent;
                // Each pass looks for the next group outside the current one, activating it only
                // when its parent is an IDocumentPane; the loop ends when findGroupAncestor
                // returns null.
                while (group != null) {
                    group = DropZoneHelper.findGroupAncestor(group.getParent(), documentPane);
                    if (group instanceof TdiGroup) {
                        parent = group.getParent();
                        if (parent instanceof IDocumentPane) {
                            ((IDocumentPane) parent).activateGroup((TdiGroup) group);
                        }
                    }
                }
            }
        }

        else if (event.getID() == KeyEvent.KEY_PRESSED) {
            // Escape or Alt during a drag drops nothing: removeContour restores the glass pane and
            // removes the outline.
            if (((KeyEvent) event).getKeyCode() == KeyEvent.VK_ESCAPE || ((KeyEvent) event).getKeyCode() == KeyEvent.VK_ALT) {
                if (isDragging()) {
                    removeContour();
                }
            }
        }
        else if (event.getID() == FocusEvent.FOCUS_GAINED && event instanceof FocusEvent
                && !decrypt(5708, -19686).equals(SecurityUtils.getProperty(decrypt(5705, 5483), ""))) { // focus event
            // For focus events getEventComponent starts from the current focus owner rather than
            // from the event's own component.
            Component component = getEventComponent(event);
            if (component == null) {
                Component focused = ((FocusEvent) event).getComponent();
                Component oppositeComponent = ((FocusEvent) event).getOppositeComponent();

                // group_old holds the group around the component that gained focus, and group_new
                // the group around the component that lost it.
                Component group_old = DropZoneHelper.findGroupAncestor(focused, documentPane);
                Component group_new = DropZoneHelper.findGroupAncestor(oppositeComponent, documentPane);

                // When focus leaves a group for a component that has no direct group but does lie
                // inside an outer group, focus is redirected to the first TdiGroup found by
                // searching outward from the focused component's parent.
                if (group_new != null && group_old == null && DropZoneHelper.findOuterGroup(focused, documentPane) != null) {
                    // look for a group among the ancestors of the focused component
                    Container ancestor = focused.getParent();
                    // Walks outward one ancestor at a time until a TdiGroup is found within it or
                    // the top of the hierarchy is passed.
                    while (group_old == null && ancestor != null) {
                        group_old = JideSwingUtilities.findFirstComponentByClass(ancestor, TdiGroup.class);
                        ancestor = ancestor.getParent();
                    }
                    if (group_old != null) {
                        group_old.requestFocusInWindow();
                    }
                }
            }
            else if (component instanceof TdiGroup) {
                // This local variable hides the field, so the group is activated in the pane that
                // owns it, which can differ from the handler's own pane.
                final DocumentPane documentPane = DropZoneHelper.getDocumentPane2((TdiGroup) component);
                if (documentPane == null) return;
                // While a document is pending, focus arriving at any group other than that
                // document's group is ignored, so the pending document's group is not displaced.
                if (documentPane.pendingDocumentName != null && documentPane.getDocumentGroup(documentPane.pendingDocumentName) != component)
                    return;
                documentPane.activateGroup((TdiGroup) component);
            }
        }
    }

    /**
     * Maps an event to the group it concerns. Mouse events other than drag, enter, exit and
     * release start from the deepest component under the pointer; key and focus events with a
     * Component source start from the current focus component; all others start from null.
     */
    private Component getEventComponent(AWTEvent event) {
        Component component = null;
        if (event instanceof MouseEvent
                && event.getID() != MouseEvent.MOUSE_DRAGGED
                && event.getID() != MouseEvent.MOUSE_ENTERED
                && event.getID() != MouseEvent.MOUSE_EXITED
                && event.getID() != MouseEvent.MOUSE_RELEASED) {

            MouseEvent mouseEvent = (MouseEvent) event;
            component = mouseEvent.getComponent();
            if (component == null) return null;

            // The event's coordinates are relative to its source component, which is the frame of
            // reference getDeepestComponentAt expects.
            component = SwingUtilities.getDeepestComponentAt(component, mouseEvent.getX(), mouseEvent.getY());
        }
        else if (event instanceof KeyEvent || event instanceof FocusEvent) {
            if (event.getSource() instanceof Component) {
                component = PortingUtils.getCurrentFocusComponent(event);
            }
        }

        return DropZoneHelper.findGroupAncestor(component, documentPane);
    }

    /**
     * Throws an unchecked exception with a decoded message when the pane has no JRootPane
     * ancestor; beginDrag always needs the layered pane, so every drag requires the pane to be
     * inside a root pane.
     */
    private JRootPane findRootPane() {
        Container ancestor = SwingUtilities.getAncestorOfClass(JRootPane.class, documentPane);
        if (ancestor instanceof JRootPane) {
            return (JRootPane) ancestor;
        }
        else {
            throw new RuntimeException(decrypt(5711, -23041));
        }
    }

    private JRootPane getRootPane() {
        // Looks the root pane up again on each call instead of reusing the field, so a pane moved
        // to another root pane is followed.
        rootPane = findRootPane();
        return rootPane;
    }

    /**
     * Starts dragging a tab.
     *
     * @param tabbedPane The tabPanel receives the dragging.
     * @param tabGroup   The tab group receives the dragging.
     * @param tabIndex   The tab that got dragged.
     */
    void beginDrag(final Component tabbedPane, final TdiGroup tabGroup, int tabIndex) {
        // When the source is a DocumentPane it becomes the handler's pane. The drag is refused if
        // groups or rearranging are turned off or the pane holds one document or fewer.
        if (tabbedPane instanceof DocumentPane) {
            documentPane = (DocumentPane) tabbedPane;
            if (!documentPane.isGroupsAllowed() || !documentPane.isRearrangeAllowed() || documentPane.getDocumentCount() <= 1)
                return;
        }

        // Returning before the contour exists leaves isDragging false, so the updateDrag and drop
        // calls that follow do nothing.
        if (tabIndex < 0)
            return;

        // The glass pane is shown for the drag so that updateDrag can set its cursor. Its
        // visibility and cursor are saved first, and only a glass pane that was hidden is shown,
        // so drop and removeContour restore just what was changed.
        if (documentPane.isUseGlassPaneEnabled()) {
            glassPaneVisible = getRootPane().getGlassPane().isVisible();

            if (!glassPaneVisible) {
                savedCursor = getRootPane().getGlassPane().getCursor();
                getRootPane().getGlassPane().setVisible(true);
            }
        }
        this.tabGroup = tabGroup;
        tabComponent = tabGroup.getComponentAt(tabIndex);
        // The contour takes the group's tab height, which updateDrag subtracts when it outlines a
        // drop on the tab area.
        contour = new Contour(this.tabGroup.getTabHeight());
        // Outline mode 2 is chosen when heavyweight components are enabled and 0 otherwise; the
        // contour starts hidden until updateDrag finds a target.
        contour.setOutlineMode(documentPane.isHeavyweightComponentEnabled() ? 2 : 0);
        contour.setVisible(false);
        layeredPane = getRootPane().getLayeredPane();
        // Placing the contour in DRAG_LAYER keeps it above the pane's ordinary content. From this
        // point isDragging returns true.
        layeredPane.add(contour, JLayeredPane.DRAG_LAYER);
    }

    private Rectangle convertToLayeredPane(Rectangle r, Component component) {
        // Converts a rectangle from the component's coordinates to the layered pane's, which is
        // where the contour is placed.
        return SwingUtilities.convertRectangle(component, r, layeredPane);
    }

    private void repaintContour() {
        contour.repaint();
        // Repainting the whole layered pane also clears the outline drawn at the previous bounds.
        layeredPane.repaint();
    }

    /**
     * Called when drag continues. Will determine the drop region.
     *
     * @param source The source tabbed pane.
     * @param x      The X co-ordinate on the source tabbed pane.
     * @param y      The Y co-ordinate on the source tabbed Pane.
     */
    void updateDrag(Component source, int x, int y) {
        // x and y are in the document pane's coordinates: they go to its findComponentAt and are
        // converted from it below.
        if (!isDragging())
            return;
        Component eventComponent = documentPane.findComponentAt(x, y);
        // Outside every component of the pane, the glass pane shows predefined cursor 23 and the
        // contour is hidden and detached, so a drop there neither docks nor shows a menu.
        if (eventComponent == null) {
            if (documentPane.isUseGlassPaneEnabled()) {
                getRootPane().getGlassPane().setCursor(JideCursors.getPredefinedCursor(23));
            }
            contour.setAttachedComponent(null);
            contour.setVisible(false);
            contour.setAllowDocking(false);
        }
        else {
            if (documentPane.isUseGlassPaneEnabled()) {
                getRootPane().getGlassPane().setCursor(JideCursors.getPredefinedCursor(22));
            }
            // A hit outside every group ends the update and leaves the contour as the previous
            // call set it.
            Component group = DropZoneHelper.findGroupAncestor(eventComponent, documentPane);
            TdiGroup g = (TdiGroup) group;
            if (group == null) return;
            Component parent;
            int region;
            parent = eventComponent;
            // Casts the group's UI to BasicJideTabbedPaneUI. Pointing at the group's own tab panel
            // means moving the document into that group, so the contour is attached on the NORTH
            // side and covers the group minus its tab strip.
            if (parent.equals(((BasicJideTabbedPaneUI) g.getUI()).getTabPanel())) {
                Rectangle tabbedPaneBounds = g.getBounds();
                contour.setVisible(true);
                contour.setAllowDocking(true);
                contour.setAttachedComponent(g);
                contour.setAttachedSide(NORTH);

                // With bounds y 0 and height 400 and a tab height of 24, TOP placement gives y 24
                // and height 376. Any other placement keeps y 0 and gives height 376.
                if (g.getTabPlacement() == JideTabbedPane.TOP) {
                    tabbedPaneBounds.y = tabbedPaneBounds.y + contour.getTabHeight();
                    tabbedPaneBounds.height = tabbedPaneBounds.height - contour.getTabHeight();
                }
                else {
                    tabbedPaneBounds.height = tabbedPaneBounds.height - contour.getTabHeight();
                }
                contour.setBounds(convertToLayeredPane(tabbedPaneBounds, documentPane));
                repaintContour();
            }
            else {
                // The pointer is translated into the group's coordinates because getDropRegion
                // measures within the group.
                Point pointInTabbedPane = SwingUtilities.convertPoint(documentPane, x, y, g);

                region = DropZoneHelper.getDropRegion(g, pointInTabbedPane.x, pointInTabbedPane.y);
                // Both split flags stay false unless the group orientation is fixed. Then a pane
                // with one child allows both splits; otherwise orientation 0 allows only SOUTH and
                // any other orientation only EAST.
                boolean tdiSouthAllowed = false;
                boolean tdiEastAllowed = false;

                if (documentPane.isGroupOrientationFixed()) {
                    if (documentPane.getComponentCount() == 1) {
                        tdiSouthAllowed = tdiEastAllowed = true;
                    }
                    else {
                        if (documentPane.getOrientation() == 0) {
                            tdiSouthAllowed = true;
                        }
                        else {
                            tdiEastAllowed = true;
                        }
                    }
                }
                // a group can't be split by dragging its only tab
                if (!documentPane.isGroupsAllowed() || (this.tabGroup.equals(g) && this.tabGroup.getTabCount() == 1)) {
                    tdiSouthAllowed = tdiEastAllowed = false;
                }

                if (region == SwingConstants.SOUTH && tdiSouthAllowed) {
                    // A SOUTH split outlines the lower half of the group using integer halves:
                    // bounds y 0 and height 301 give y 150 and height 150.
                    Rectangle bounds = g.getBounds();
                    contour.setVisible(true);
                    contour.setAllowDocking(true);
                    contour.setAttachedComponent(g);
                    contour.setAttachedSide(region);

                    bounds.y = bounds.y + bounds.height / 2;
                    bounds.height = bounds.height / 2;

                    contour.setBounds(convertToLayeredPane(bounds, documentPane));
                    repaintContour();
                }
                else if (region == SwingConstants.EAST && tdiEastAllowed) {
                    // An EAST split outlines the right half: bounds x 0 and width 400 give x 200
                    // and width 200; an odd width loses its last pixel the same way.
                    Rectangle bounds = g.getBounds();
                    contour.setVisible(true);
                    contour.setAllowDocking(true);
                    contour.setAttachedComponent(g);
                    contour.setAttachedSide(region);

                    bounds.x = bounds.x + bounds.width / 2;
                    bounds.width = bounds.width / 2;
                    contour.setBounds(convertToLayeredPane(bounds, documentPane));
                    repaintContour();
                }
                else {
                    // No split is possible here. The contour stays attached to the group with
                    // docking off, which makes drop show the context menu for that group.
                    contour.setBounds(0, 0, 0, 0);
                    contour.setVisible(false);
                    contour.setAllowDocking(false);
                    contour.setAttachedComponent(g);
                }
            }
        }
    }

    /**
     * Called when drag stops.
     */
    void hideContour() {
        // Restores the saved cursor but leaves the contour in the layered pane, so isDragging
        // stays true and a later drop or Escape still ends the drag.
        if (documentPane.isUseGlassPaneEnabled()) {
            getRootPane().getGlassPane().setCursor(savedCursor);
        }

        if (contour != null) {
            contour.setVisible(false);
            contour.setAllowDocking(false);
            contour.setAttachedComponent(null);
        }
    }

    /**
     * Called when the dropping starts.
     *
     * @param component tab component.
     * @param pt        location in the tabbed pane.
     */
    void drop(Component component, Point pt) {
        // Without an active drag the call does nothing, leaving the glass pane and all drag state
        // untouched.
        if (!isDragging())
            return;
        if (documentPane.isUseGlassPaneEnabled()) {
            // The glass pane is hidden again and its cursor restored only when beginDrag was the
            // one that showed it.
            if (!glassPaneVisible) {
                getRootPane().getGlassPane().setVisible(glassPaneVisible);
                getRootPane().getGlassPane().setCursor(savedCursor);
            }
        }
        // The side chosen by updateDrag picks the action. SOUTH and EAST create a new group
        // holding the document right after the target group's index, with orientation 0 or 1.
        // NORTH moves the document to the target's index. Any other side does nothing.
        if (contour != null && contour.isAllowDocking()) {
            Component attachedComponent = contour.getAttachedComponent();
            final int attachedSide = contour.getAttachedSide();
            switch (attachedSide) {
                case SwingConstants.SOUTH:
                    documentPane.newDocumentGroup(getNameOf(tabComponent), documentPane.indexOfPane(attachedComponent) + 1, 0);
                    break;
                case SwingConstants.EAST:
                    documentPane.newDocumentGroup(getNameOf(tabComponent), documentPane.indexOfPane(attachedComponent) + 1, 1);
                    break;
                case SwingConstants.NORTH:
                    documentPane.moveDocument(getNameOf(tabComponent), documentPane.indexOfPane(attachedComponent));
                    break;
            }
        }
        else if (contour != null && contour.getAttachedComponent() != null) {
            // A target with docking off but a group attached opens the drop menu at pt; the drop
            // is marked as not on the tab area.
            showContextMenu(component, pt, (TdiGroup) contour.getAttachedComponent(), tabComponent, false);
        }
        // Runs after the menu has been built, so the menu has already received the source group;
        // afterwards isDragging is false.
        clearState();
    }

    private void clearState() {
        // Ends the drag: the contour leaves the layered pane, and nulling it makes isDragging
        // false. Unlike removeContour it neither repaints nor touches the glass pane, because drop
        // has already restored it.
        contour.setVisible(false);
        layeredPane.remove(contour);
        contour = null;
        layeredPane = null;
        tabGroup = null;
        tabComponent = null;
    }

    /**
     * Shows the context menu.
     *
     * @param component       The current tabbed pane.
     * @param pt              Point where the menu is shown.
     * @param droppedGroup    The TabGroup in which the tab is dropped.
     * @param droppedTab      The tab that is dropped.
     * @param isDropOnTabArea {@code true} if the tab is dropped on the tab area.
     */
    public void showContextMenu(final Component component, Point pt, TdiGroup droppedGroup, final Component droppedTab, boolean isDropOnTabArea) {
        // With the context menu turned off, a drop onto a group's body does nothing beyond ending
        // the drag.
        if (!documentPane.isShowContextMenu()) {
            return;
        }

        JPopupMenu menu = new JidePopupMenu();
        // The source group passed here is the tabGroup field, so the menu must be built before
        // clearState sets it to null.
        documentPane.addDropMenuItems(menu, droppedTab, tabGroup, droppedGroup, isDropOnTabArea);
        // Hiding or cancelling the menu clears the drag source fields once more.
        menu.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                tabGroup = null;
                tabComponent = null;
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
                tabGroup = null;
                tabComponent = null;
            }
        });

        documentPane.customizePopupMenu(menu, getNameOf(droppedTab), droppedGroup, isDropOnTabArea);

        if (menu.getComponentOrientation().isLeftToRight() != documentPane.getComponentOrientation().isLeftToRight()) {
            // When the menu's orientation differs from the pane's, the menu is flipped so that it
            // matches the pane.
            JideSwingUtilities.toggleRTLnLTR(menu);
        }
        // An empty menu, for instance one from which customizePopupMenu removed every item, is not
        // shown.
        if (menu.getComponentCount() <= 0) {
            return;
        }
        // pt is changed in place so the menu fits within the pane's size. With a pane 600 wide,
        // pt.x 500 and a menu 150 wide, 650 reaches past 600, so pt.x becomes 350. A result below
        // zero is clamped to 0, and the vertical case works the same way.
        if (pt.x + menu.getPreferredSize().width >= documentPane.getWidth()) {
            pt.x -= menu.getPreferredSize().width;
            if (pt.x < 0)
                pt.x = 0;
        }
        if (pt.y + menu.getPreferredSize().height >= documentPane.getHeight()) {
            pt.y -= menu.getPreferredSize().height;
            if (pt.y < 0)
                pt.y = 0;
        }
        // The position is applied relative to component, while the check above uses the document
        // pane's width and height.
        menu.show(component, pt.x, pt.y);
    }

    private boolean isDragging() {
        // The contour exists only between beginDrag and clearState or removeContour, so its
        // presence marks a drag in progress.
        return contour != null;
    }

    private void removeContour() {
        // Cancels a drag without dropping. It restores the glass pane as drop does, removes the
        // contour, repaints the layered pane and clears the drag source, but unlike clearState it
        // leaves layeredPane set.
        if (documentPane.isUseGlassPaneEnabled()) {
            if (!glassPaneVisible) {
                getRootPane().getGlassPane().setVisible(glassPaneVisible);
                getRootPane().getGlassPane().setCursor(savedCursor);
            }
        }
        // The null check makes a repeated cancel, or a cancel with no drag in progress, do nothing
        // beyond the glass-pane step.
        if (contour != null) {
            contour.setVisible(false);
            layeredPane.remove(contour);
            contour = null;
            layeredPane.repaint();

            tabGroup = null;
            tabComponent = null;
        }
    }

    /**
     * Gets the name of the tab for the given component.
     *
     * @param component the component of the tab that is dragged.
     * @return the name of the tab.
     */
    public String getNameOf(Component component) {
        // Delegates to the pane, which supplies the document name that drop uses for moving and
        // splitting.
        return documentPane.getNameOf(component);
    }

    /**
     * Releases the pane and root pane and unregisters the global listener; drag methods need
     * documentPane, so the handler cannot start drags after this.
     */
    public void dispose() {
        if (documentPane != null) {
            documentPane = null;
        }
        rootPane = null;
        uninstallListener();
    }

    /**
     * Decodes one of the encrypted string constants.
     */
    private static String decrypt(int i, int i1) {
        // Maps the first argument to a slot in the tables. The constants used in this class give
        // slots 0 to 5: for example, 5709 ^ 0x164c is 1 and 5711 ^ 0x164c is 3.
        i = (i ^ 0x164c) & 0xffff;
        // Each slot is decoded on its first request and then served from DECRYPTED_STRINGS.
        if (DECRYPTED_STRINGS[i] == null) {
            char[] cArr = ENCRYPTED_STRINGS[i].toCharArray();
            int i2 = 0;
            // The low byte of the stored string's first character selects a base value from this
            // table; the base is subtracted from both key bytes below.
            switch (cArr[0] & 0xff) {
                case 0:
                    i2 = 198;
                    break;
                case 1:
                    i2 = 2;
                    break;
                case 2:
                    i2 = 68;
                    break;
                case 3:
                    i2 = 155;
                    break;
                case 4:
                    i2 = 23;
                    break;
                case 5:
                    i2 = 170;
                    break;
                case 6:
                    i2 = 161;
                    break;
                case 7:
                    i2 = 91;
                    break;
                case 8:
                    i2 = 213;
                    break;
                case 9:
                    i2 = 80;
                    break;
                case 10:
                    i2 = 36;
                    break;
                case 11:
                    i2 = 93;
                    break;
                case 12:
                    i2 = 235;
                    break;
                case 13:
                    i2 = 202;
                    break;
                case 14:
                    i2 = 136;
                    break;
                case 15:
                    i2 = 63;
                    break;
                case 16:
                    i2 = 241;
                    break;
                case 17:
                    i2 = 26;
                    break;
                case 18:
                    i2 = 84;
                    break;
                case 19:
                    i2 = 52;
                    break;
                case 20:
                    i2 = 168;
                    break;
                case 21:
                    i2 = 252;
                    break;
                case 22:
                    i2 = 9;
                    break;
                case 23:
                    i2 = 163;
                    break;
                case 24:
                    i2 = 239;
                    break;
                case 25:
                    i2 = 44;
                    break;
                case 26:
                    i2 = 15;
                    break;
                case 27:
                    i2 = 145;
                    break;
                case 28:
                    i2 = 238;
                    break;
                case 29:
                    i2 = 128;
                    break;
                case 30:
                    i2 = 203;
                    break;
                case 31:
                    i2 = 95;
                    break;
                case 32:
                    i2 = 88;
                    break;
                case 33:
                    i2 = 167;
                    break;
                case 34:
                    i2 = 212;
                    break;
                case 35:
                    i2 = 132;
                    break;
                case 36:
                    i2 = 8;
                    break;
                case 37:
                    i2 = 49;
                    break;
                case 38:
                    i2 = 53;
                    break;
                case 39:
                    i2 = 245;
                    break;
                case 40:
                    i2 = 255;
                    break;
                case 41:
                    i2 = 104;
                    break;
                case 42:
                    i2 = 105;
                    break;
                case 43:
                    i2 = 243;
                    break;
                case 44:
                    i2 = 165;
                    break;
                case 45:
                    i2 = 73;
                    break;
                case 46:
                    i2 = 76;
                    break;
                case 47:
                    i2 = 219;
                    break;
                case 48:
                    i2 = 33;
                    break;
                case 49:
                    i2 = 14;
                    break;
                case 50:
                    i2 = 249;
                    break;
                case 51:
                    i2 = 107;
                    break;
                case 52:
                    i2 = 130;
                    break;
                case 53:
                    i2 = 55;
                    break;
                case 54:
                    i2 = 34;
                    break;
                case 55:
                    i2 = 4;
                    break;
                case 56:
                    i2 = 159;
                    break;
                case 57:
                    i2 = 177;
                    break;
                case 58:
                    i2 = 184;
                    break;
                case 59:
                    i2 = 175;
                    break;
                case 60:
                    i2 = 215;
                    break;
                case 61:
                    i2 = 140;
                    break;
                case 62:
                    i2 = 86;
                    break;
                case 63:
                    i2 = 200;
                    break;
                case 64:
                    i2 = 126;
                    break;
                case 65:
                    i2 = 114;
                    break;
                case 66:
                    i2 = 190;
                    break;
                case 67:
                    i2 = 92;
                    break;
                case 68:
                    i2 = 127;
                    break;
                case 69:
                    i2 = 111;
                    break;
                case 70:
                    i2 = 19;
                    break;
                case 71:
                    i2 = 179;
                    break;
                case 72:
                    i2 = 253;
                    break;
                case 73:
                    i2 = 106;
                    break;
                case 74:
                    i2 = 186;
                    break;
                case 75:
                    i2 = 189;
                    break;
                case 76:
                    i2 = 10;
                    break;
                case 77:
                    i2 = 3;
                    break;
                case 78:
                    i2 = 31;
                    break;
                case 79:
                    i2 = 187;
                    break;
                case 80:
                    i2 = 64;
                    break;
                case 81:
                    i2 = 160;
                    break;
                case 82:
                    i2 = 228;
                    break;
                case 83:
                    i2 = 17;
                    break;
                case 84:
                    i2 = 150;
                    break;
                case 85:
                    i2 = 57;
                    break;
                case 86:
                    i2 = 78;
                    break;
                case 87:
                    i2 = 224;
                    break;
                case 88:
                    i2 = 185;
                    break;
                case 89:
                    i2 = 5;
                    break;
                case 90:
                    i2 = 164;
                    break;
                case 91:
                    i2 = 117;
                    break;
                case 92:
                    i2 = 143;
                    break;
                case 93:
                    i2 = 135;
                    break;
                case 94:
                    i2 = 154;
                    break;
                case 95:
                    i2 = 209;
                    break;
                case 96:
                    i2 = 72;
                    break;
                case 97:
                    i2 = 231;
                    break;
                case 98:
                    i2 = 82;
                    break;
                case 99:
                    i2 = 112;
                    break;
                case 100:
                    i2 = 65;
                    break;
                case 101:
                    i2 = 223;
                    break;
                case 102:
                    i2 = 7;
                    break;
                case 103:
                    i2 = 98;
                    break;
                case 104:
                    i2 = 24;
                    break;
                case 105:
                    i2 = 51;
                    break;
                case 106:
                    i2 = 169;
                    break;
                case 107:
                    i2 = 48;
                    break;
                case 108:
                    i2 = 74;
                    break;
                case 109:
                    i2 = 133;
                    break;
                case 110:
                    i2 = 182;
                    break;
                case 111:
                    i2 = 196;
                    break;
                case 112:
                    i2 = 1;
                    break;
                case 113:
                    i2 = 176;
                    break;
                case 114:
                    i2 = 204;
                    break;
                case 115:
                    i2 = 97;
                    break;
                case 116:
                    i2 = 211;
                    break;
                case 117:
                    i2 = 32;
                    break;
                case 118:
                    i2 = 0;
                    break;
                case 119:
                    i2 = 122;
                    break;
                case 120:
                    i2 = 146;
                    break;
                case 121:
                    i2 = 254;
                    break;
                case 122:
                    i2 = 207;
                    break;
                case 123:
                    i2 = 115;
                    break;
                case 124:
                    i2 = 149;
                    break;
                case 125:
                    i2 = 46;
                    break;
                case 126:
                    i2 = 58;
                    break;
                case 127:
                    i2 = 199;
                    break;
                case 128:
                    i2 = 60;
                    break;
                case 129:
                    i2 = 66;
                    break;
                case 130:
                    i2 = 244;
                    break;
                case 131:
                    i2 = 13;
                    break;
                case 132:
                    i2 = 16;
                    break;
                case 133:
                    i2 = 251;
                    break;
                case 134:
                    i2 = 217;
                    break;
                case 135:
                    i2 = 218;
                    break;
                case 136:
                    i2 = 173;
                    break;
                case 137:
                    i2 = 42;
                    break;
                case 138:
                    i2 = 233;
                    break;
                case 139:
                    i2 = 61;
                    break;
                case 140:
                    i2 = 77;
                    break;
                case 141:
                    i2 = 191;
                    break;
                case 142:
                    i2 = 225;
                    break;
                case 143:
                    i2 = 152;
                    break;
                case 144:
                    i2 = 180;
                    break;
                case 145:
                    i2 = 59;
                    break;
                case 146:
                    i2 = 172;
                    break;
                case 147:
                    i2 = 236;
                    break;
                case 148:
                    i2 = 100;
                    break;
                case 149:
                    i2 = 222;
                    break;
                case 150:
                    i2 = 69;
                    break;
                case 151:
                    i2 = 138;
                    break;
                case 152:
                    i2 = 37;
                    break;
                case 153:
                    i2 = 141;
                    break;
                case 154:
                    i2 = 125;
                    break;
                case 155:
                    i2 = 216;
                    break;
                case 156:
                    i2 = 90;
                    break;
                case 157:
                    i2 = 174;
                    break;
                case 158:
                    i2 = 134;
                    break;
                case 159:
                    i2 = 103;
                    break;
                case 160:
                    i2 = 124;
                    break;
                case 161:
                    i2 = 79;
                    break;
                case 162:
                    i2 = 151;
                    break;
                case 163:
                    i2 = 240;
                    break;
                case 164:
                    i2 = 27;
                    break;
                case 165:
                    i2 = 157;
                    break;
                case 166:
                    i2 = 137;
                    break;
                case 167:
                    i2 = 110;
                    break;
                case 168:
                    i2 = 119;
                    break;
                case 169:
                    i2 = 129;
                    break;
                case 170:
                    i2 = 75;
                    break;
                case 171:
                    i2 = 62;
                    break;
                case 172:
                    i2 = 20;
                    break;
                case 173:
                    i2 = 131;
                    break;
                case 174:
                    i2 = 144;
                    break;
                case 175:
                    i2 = 226;
                    break;
                case 176:
                    i2 = 108;
                    break;
                case 177:
                    i2 = 206;
                    break;
                case 178:
                    i2 = 248;
                    break;
                case 179:
                    i2 = 178;
                    break;
                case 180:
                    i2 = 99;
                    break;
                case 181:
                    i2 = 89;
                    break;
                case 182:
                    i2 = 30;
                    break;
                case 183:
                    i2 = 220;
                    break;
                case 184:
                    i2 = 12;
                    break;
                case 185:
                    i2 = 87;
                    break;
                case 186:
                    i2 = 183;
                    break;
                case 187:
                    i2 = 113;
                    break;
                case 188:
                    i2 = 35;
                    break;
                case 189:
                    i2 = 246;
                    break;
                case 190:
                    i2 = 39;
                    break;
                case 191:
                    i2 = 6;
                    break;
                case 192:
                    i2 = 81;
                    break;
                case 193:
                    i2 = 85;
                    break;
                case 194:
                    i2 = 96;
                    break;
                case 195:
                    i2 = 47;
                    break;
                case 196:
                    i2 = 25;
                    break;
                case 197:
                    i2 = 234;
                    break;
                case 198:
                    i2 = 247;
                    break;
                case 199:
                    i2 = 121;
                    break;
                case 200:
                    i2 = 214;
                    break;
                case 201:
                    i2 = 139;
                    break;
                case 202:
                    i2 = 171;
                    break;
                case 203:
                    i2 = 83;
                    break;
                case 204:
                    i2 = 205;
                    break;
                case 205:
                    i2 = 18;
                    break;
                case 206:
                    i2 = 142;
                    break;
                case 207:
                    i2 = 195;
                    break;
                case 208:
                    i2 = 101;
                    break;
                case 209:
                    i2 = 54;
                    break;
                case 210:
                    i2 = 41;
                    break;
                case 211:
                    i2 = 40;
                    break;
                case 212:
                    i2 = 194;
                    break;
                case 213:
                    i2 = 38;
                    break;
                case 214:
                    i2 = 242;
                    break;
                case 215:
                    i2 = 71;
                    break;
                case 216:
                    i2 = 153;
                    break;
                case 217:
                    i2 = 208;
                    break;
                case 218:
                    i2 = 229;
                    break;
                case 219:
                    i2 = 50;
                    break;
                case 220:
                    i2 = 109;
                    break;
                case 221:
                    i2 = 43;
                    break;
                case 222:
                    i2 = 232;
                    break;
                case 223:
                    i2 = 166;
                    break;
                case 224:
                    i2 = 181;
                    break;
                case 225:
                    i2 = 29;
                    break;
                case 226:
                    i2 = 210;
                    break;
                case 227:
                    i2 = 148;
                    break;
                case 228:
                    i2 = 188;
                    break;
                case 229:
                    i2 = 230;
                    break;
                case 230:
                    i2 = 201;
                    break;
                case 231:
                    i2 = 28;
                    break;
                case 232:
                    i2 = 227;
                    break;
                case 233:
                    i2 = 102;
                    break;
                case 234:
                    i2 = 120;
                    break;
                case 235:
                    i2 = 193;
                    break;
                case 236:
                    i2 = 158;
                    break;
                case 237:
                    i2 = 123;
                    break;
                case 238:
                    i2 = 237;
                    break;
                case 239:
                    i2 = 118;
                    break;
                case 240:
                    i2 = 45;
                    break;
                case 241:
                    i2 = 116;
                    break;
                case 242:
                    i2 = 197;
                    break;
                case 243:
                    i2 = 56;
                    break;
                case 244:
                    i2 = 221;
                    break;
                case 245:
                    i2 = 147;
                    break;
                case 246:
                    i2 = 70;
                    break;
                case 247:
                    i2 = 162;
                    break;
                case 248:
                    i2 = 11;
                    break;
                case 249:
                    i2 = 94;
                    break;
                case 250:
                    i2 = 21;
                    break;
                case 251:
                    i2 = 156;
                    break;
                case 252:
                    i2 = 250;
                    break;
                case 253:
                    i2 = 67;
                    break;
                case 254:
                    i2 = 22;
                    break;
                default:
                    i2 = 192;
            }
            int i3 = i2;
            // Two running keys come from the second argument: its low byte and its next byte, each
            // minus the base and wrapped into 0 to 255. For 24361 those bytes are 41 and 95 before
            // the subtraction.
            i2 = (i1 & 0xff) - i3;
            if (i2 < 0) i2 += 256;
            int i4 = ((i1 & 0xffff) >>> 8) - i3;
            if (i4 < 0) i4 += 256;
            // Even positions are XORed with the first key and odd positions with the second. After
            // each character, its key is rotated right by three bits within a byte and XORed with
            // the decoded character, so each result depends on all earlier characters of the same
            // parity.
            for (i3 = 0; i3 < cArr.length; i3++) {
                if (i3 % 2 == 0) {
                    cArr[i3] = (char) (cArr[i3] ^ i2);
                    i2 = ((i2 >>> 3) | (i2 << 5)) ^ cArr[i3];
                    i2 &= 0xff;
                }
                else {
                    cArr[i3] = (char) (cArr[i3] ^ i4);
                    i4 = ((i4 >>> 3) | (i4 << 5)) ^ cArr[i3];
                    i4 &= 0xff;
                }
            }
            // Interning makes every decode of equal text share one String instance.
            DECRYPTED_STRINGS[i] = new String(cArr).intern();
        }
        return DECRYPTED_STRINGS[i];
    }

    /**
     * Decoded strings by slot, filled on demand by decrypt.
     */
    private static final String[] DECRYPTED_STRINGS;

    /**
     * Stored strings by slot, filled once by the static initializer and read by decrypt.
     */
    private static final String[] ENCRYPTED_STRINGS;

    // unpacks the encrypted string constants, stored as length-prefixed chunks in two blocks
    static {
        // Six slots, the same count as the decode cache allocated at the end of this block.
        String[] strings = new String[6];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        // The first chunk's length and the block's key are fixed here; every later chunk length is
        // read from the data itself.
        int chunkLength = 5;
        int position = -1;
        int key = 122;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with the block key combined with one of seven masks,
                // chosen by the character's position within the chunk.
                switch (index % 7) {
                    case 0:
                        mask = 16;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 70;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            // position now points at the character after the chunk, which holds the next chunk's
            // length; the increment at the top of the loop then steps past it.
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            // When the first block runs out, the second block is loaded with its own key and
            // first-chunk length; when the second runs out, the loop ends.
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 28;
            position = -1;
            key = 7;
            lastBlock = true;
        }
        ENCRYPTED_STRINGS = strings;
        // The decode cache starts empty, with one entry per stored string.
        DECRYPTED_STRINGS = new String[6];
    }
}
