/*
 * Keeps the active document group in step with mouse clicks and focus changes anywhere in the
 * application, and drives the outline drawn while a document tab is dragged around a DocumentPane.
 * It listens to all mouse, key and focus events through the default toolkit. A drag goes through
 * showDragContour, then updateDropTarget on each mouse move, then handleDrop, or else through
 * endDragging or hideContour. These share the contour, layeredPane, dragGroup and draggedComponent
 * fields: showDragContour sets them, removeContour and hideContour clear them, and a non-null
 * contour is what lets the later steps run.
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
 * Handles drag operations for pane tabs.
 */
class DocumentTabDragHandler implements SwingConstants, AWTEventListener {

    /**
     * Document pane.
     */
    private DocumentPane documentPane;

    /**
     * The drag outline.
     * @see Contour
     */
    private Contour contour;

    /**
     * Contour layered pane.
     */
    private JLayeredPane layeredPane;

    /**
     * Root pane containing the document pane.
     */
    private JRootPane rootPane;

    /**
     * Dragged tab's containing group.
     */
    private TdiGroup dragGroup;

    /**
     * Component of the dragged tab.
     */
    private Component draggedComponent;

    /**
     * Stores the status of if the glass pane was visible before dragging operation starts.
     */
    protected boolean glassPaneWasVisible;

    /**
     * Stores the cursor to restore after the drag operation is done.
     */
    protected Cursor savedCursor;

    /**
     * Creates a new tab handler for the given pane.
     *
     * @param documentPane the pane to handle drags of.
     * @see #documentPane
     */
    public DocumentTabDragHandler(DocumentPane documentPane) {
        this.documentPane = documentPane;

        // The handler stays registered on the toolkit until dispose calls uninstallListener, so
        // each instance receives every matching event in the application.
        installListener();
    }

    /**
     * Registers for mouse, key and focus events only. The call runs inside a privileged block so
     * the handler can add a toolkit-wide listener under a security manager. Nothing is registered
     * when isListenerDisabled returns true.
     */
    private void installListener() {
        if (!isListenerDisabled()) {
            try {
                AccessController.doPrivileged(new PrivilegedAction() {
                    @Override
                    public Object run() {
                        Toolkit.getDefaultToolkit().addAWTEventListener(DocumentTabDragHandler.this, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
                        return null;
                    }
                });
            }
            catch (SecurityException ex) {
                // A denied registration becomes an unchecked exception, so the constructor fails
                // instead of leaving the handler silently unregistered.
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * True when SecurityUtils reports AWT event listeners as disabled, or when a property read
     * through SecurityUtils equals a value from decryptString. installListener and
     * uninstallListener both consult this test, so removal is skipped whenever registration would
     * have been skipped, as long as the result does not change in between.
     */
    private boolean isListenerDisabled() {
        return SecurityUtils.isAWTEventListenerDisabled()
                || decryptString(20443, 6110).equals(SecurityUtils.getProperty(decryptString(20441, -3281), decryptString(20442, 13698)));
    }

    private void uninstallListener() {
        if (!isListenerDisabled()) {
            try {
                AccessController.doPrivileged(new PrivilegedAction() {
                    @Override
                    public Object run() {
                        // Removes this instance, which is the same object passed to
                        // addAWTEventListener.
                        Toolkit.getDefaultToolkit().removeAWTEventListener(DocumentTabDragHandler.this);
                        return null;
                    }
                });
            }
            catch (SecurityException ex) {
                // As in installListener, a SecurityException is rethrown unchecked.
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Activates document groups on mouse clicks and focus changes, and cancels the drag when Escape or Alt is
     * pressed.
     */
    @Override
    public void eventDispatched(AWTEvent event) {
        // Called on the event dispatch thread for every mouse, key and focus event in the
        // application, not just those of this pane.
        handleAwtEvent(event);
    }

    /**
     * Works through the event in stages. A mouse click, press or release inside a group first
     * clears the pane's active group. A click or press then activates that group and each group
     * that encloses it. Escape or Alt cancels a drag in progress. A FOCUS_GAINED event activates
     * the focused group or moves focus into a nearby group. Every other event falls through all
     * the checks and does nothing.
     */
    private void handleAwtEvent(AWTEvent event) {
        if (event.getID() == MouseEvent.MOUSE_CLICKED || event.getID() == MouseEvent.MOUSE_PRESSED
                || event.getID() == MouseEvent.MOUSE_RELEASED) {
            // Events whose source is a NoFocusButton with getType() equal to 0 are skipped.
            // Buttons of any other type, and all other sources, go on.
            if (!(event.getSource() instanceof JideTabbedPane.NoFocusButton)
                    || ((JideTabbedPane.NoFocusButton) event.getSource()).getType() != 0) {
                // For a MOUSE_RELEASED event, findTargetComponent skips the hit test and passes
                // null to DocumentLookup.findGroupFor.
                Component component = findTargetComponent(event);
                if (component instanceof TdiGroup) {
                    // Clearing this lets a later FOCUS_GAINED event on a group of the same pane
                    // pass the activeGroup == null test in the focus branch.
                    documentPane.activeGroup = null;
                }
            }
        }

        // Clicks and presses end in this branch whether or not a group was hit, so they never
        // reach the key or focus handling below.
        if (event.getID() == MouseEvent.MOUSE_CLICKED || event.getID() == MouseEvent.MOUSE_PRESSED) {
            // tab buttons of type 0 are ignored here
            if (event.getSource() instanceof JideTabbedPane.NoFocusButton
                    && ((JideTabbedPane.NoFocusButton) event.getSource()).getType() == 0) {
                return;
            }
            Component component = findTargetComponent(event);

            if (component instanceof TdiGroup) {
                Container container = component.getParent();
                // A group placed directly in an IDocumentPane is activated there. Otherwise the
                // group's window is checked, and if it is a FloatingDocumentContainer, that
                // container's own document group is activated through its document pane.
                if (container instanceof IDocumentPane) {
                    ((IDocumentPane) container).activateGroup((TdiGroup) component);
                }
                else {
                    container = ((TdiGroup) component).getTopLevelAncestor();
                    if (container instanceof FloatingDocumentContainer) {
                        ((FloatingDocumentContainer) container).getDocumentPane().activateGroup(((FloatingDocumentContainer) container).getDocumentGroup());
                    }
                }
                // activate the enclosing groups as well
                while (component != null) {
                    // Each step looks for the group that holds the previous group's parent. The
                    // loop ends once the lookup returns null, so every enclosing group, at any
                    // depth, is activated in its own IDocumentPane.
                    component = DocumentLookup.findGroupFor(component.getParent(), documentPane);
                    if (component instanceof TdiGroup) {
                        Container parent = component.getParent();
                        if (parent instanceof IDocumentPane) {
                            ((IDocumentPane) parent).activateGroup((TdiGroup) component);
                        }
                    }
                }
            }
            return;
        }

        // Escape or Alt cancels only an active drag. Outside a drag the key press is ignored.
        // Either way the method returns here.
        if (event.getID() == KeyEvent.KEY_PRESSED) {
            if (((KeyEvent) event).getKeyCode() == KeyEvent.VK_ESCAPE || ((KeyEvent) event).getKeyCode() == KeyEvent.VK_ALT) {
                if (isContourShowing()) {
                    hideContour();
                }
                return;
            }
        }

        // Past this point only FOCUS_GAINED focus events are handled.
        if (event.getID() != FocusEvent.FOCUS_GAINED || !(event instanceof FocusEvent)) {
            return;
        }
        // Focus-driven activation is switched off when a property read through SecurityUtils
        // matches a value from decryptString. An unset property is read as the empty string.
        if (decryptString(20440, -426).equals(SecurityUtils.getProperty(decryptString(20445, 30808), ""))) {
            return;
        }

        Component component = findTargetComponent(event);
        // Focus went to a component outside any group. When focus came from a group, and the new
        // component still belongs to an owner group, focus is handed to the nearest group around
        // it.
        if (component == null) {
            Component focusedComp = ((FocusEvent) event).getComponent();
            Component oppositeComp = ((FocusEvent) event).getOppositeComponent();
            Component focusedGroup = DocumentLookup.findGroupFor(focusedComp, documentPane);
            Component oppositeGroup = DocumentLookup.findGroupFor(oppositeComp, documentPane);
            if (oppositeGroup != null && focusedGroup == null && DocumentLookup.findOwnerGroup(focusedComp, documentPane) != null) {
                // move the focus to the nearest group around the focused component
                Container parent = focusedComp.getParent();
                // Climbs one ancestor at a time and searches that ancestor's whole subtree for the
                // first TdiGroup. The closest ancestor that contains any group therefore decides
                // which group gets focus.
                while (focusedGroup == null && parent != null) {
                    focusedGroup = JideSwingUtilities.findFirstComponentByClass(parent, TdiGroup.class);
                    parent = parent.getParent();
                }
                if (focusedGroup != null) {
                    focusedGroup.requestFocusInWindow();
                }
            }
            return;
        }
        if (component instanceof TdiGroup) {
            // This local variable shadows the field. The focused group may belong to a different
            // pane than the one this handler was built for, such as a nested pane.
            DocumentPane documentPane = DocumentLookup.getPane((TdiGroup) component);
            if (documentPane != null) {
                // Focus alone never takes activation away from another group. It activates this
                // group only when no group is active, or when getDocumentGroup on the current
                // activeGroup already returns this same group.
                if (documentPane.activeGroup == null || documentPane.getDocumentGroup(documentPane.activeGroup) == component) {
                    documentPane.activateGroup((TdiGroup) component);
                }
            }
        }
    }

    /**
     * Maps an event to the document group it concerns. Clicks, presses, moves and wheel events are
     * hit-tested to the deepest component under the pointer. Key and focus events use the
     * component that currently has focus. Drag, enter, exit and release events, and any other
     * event type, leave the component null before the group lookup.
     */
    private Component findTargetComponent(AWTEvent event) {
        Component component = null;
        if (event instanceof MouseEvent
                && event.getID() != MouseEvent.MOUSE_DRAGGED && event.getID() != MouseEvent.MOUSE_ENTERED
                && event.getID() != MouseEvent.MOUSE_EXITED && event.getID() != MouseEvent.MOUSE_RELEASED) {
            Component source = ((MouseEvent) event).getComponent();
            if (source != null) {
                component = SwingUtilities.getDeepestComponentAt(source, ((MouseEvent) event).getX(), ((MouseEvent) event).getY());
            }
            else {
                // With no source component there is nothing to hit-test, so the method returns
                // null without calling the group lookup.
                return null;
            }
        }
        else if (event instanceof KeyEvent || event instanceof FocusEvent) {
            if (event.getSource() instanceof Component) {
                component = PortingUtils.getCurrentFocusComponent(event);
            }
        }
        return DocumentLookup.findGroupFor(component, documentPane);
    }

    /**
     * Locates the root pane that contains the document pane.
     *
     * @return the located root pane.
     */
    private JRootPane findRootPane() {
        // Throws when the document pane is not yet inside a root pane, for example before it is
        // added to a window. Every glass pane and layered pane access goes through here.
        Container container = SwingUtilities.getAncestorOfClass(JRootPane.class, documentPane);
        if (container instanceof JRootPane) {
            return (JRootPane) container;
        }
        else {
            throw new RuntimeException(decryptString(20444, -8494));
        }
    }

    /**
     * Locates the root pane and stores it in {@link #rootPane}.
     *
     * @return the root pane.
     */
    private JRootPane getRootPane() {
        // The ancestor is looked up again on each call, and the field is only overwritten with the
        // result. Moving the pane to another window is therefore picked up by the next call.
        return (rootPane = findRootPane());
    }

    /**
     * Start drawing a contour.
     */
    void showDragContour(Component sourcePane, TdiGroup dragGroup, int draggedIndex) {
        // A DocumentPane source replaces the handler's pane, so the rest of the drag and the event
        // handling use that pane. Any other source skips the checks below and keeps the current
        // pane.
        if (sourcePane instanceof DocumentPane) {
            documentPane = (DocumentPane) sourcePane;
            // nothing to rearrange without groups or with a single document
            if (!documentPane.isGroupsAllowed() || !documentPane.isRearrangeAllowed() || documentPane.getDocumentCount() <= 1) {
                return;
            }
        }
        // A negative index means no tab was hit, so no drag starts and contour stays null.
        if (draggedIndex < 0) {
            return;
        }

        // The glass pane's prior visibility and cursor are saved only here. handleDrop and
        // hideContour restore them only when the glass pane was hidden before the drag.
        if (documentPane.isUseGlassPaneEnabled()) {
            glassPaneWasVisible = getRootPane().getGlassPane().isVisible();
            if (!glassPaneWasVisible) {
                savedCursor = getRootPane().getGlassPane().getCursor();
                getRootPane().getGlassPane().setVisible(true);
            }
        }

        this.dragGroup = dragGroup;
        // The dragged document is fixed at drag start. handleDrop later moves or splits it by its
        // name from getNameOf.
        draggedComponent = dragGroup.getComponentAt(draggedIndex);
        // The contour keeps the group's tab height, and updateDropTarget uses it to trim the tab
        // strip from the outline. The outline mode depends on whether heavyweight components are
        // enabled in the pane.
        contour = new Contour(this.dragGroup.getTabHeight());
        contour.setOutlineMode(documentPane.isHeavyweightComponentEnabled() ? 2 : 0);
        contour.setVisible(false); // no need to show bounds. it will be positioned when mouse move;
        layeredPane = getRootPane().getLayeredPane();
        // DRAG_LAYER keeps the outline above normal content. From here on the contour is non-null,
        // so isContourShowing reports a drag in progress.
        layeredPane.add(contour, JLayeredPane.DRAG_LAYER);
    }

    /**
     * Converts bounds from component coords to layered pane coords.
     *
     * @param pos   position in component coords.
     * @param child the component to convert from.
     * @return the converted bounds.
     */
    private Rectangle convertBounds(Rectangle pos, Component child) {
        // Relies on layeredPane, which exists only between showDragContour and removeContour or
        // hideContour.
        return SwingUtilities.convertRectangle(child, pos, layeredPane);
    }

    /**
     * Repaints the contour.
     */
    private void repaintContour() {
        // The layered pane is repainted as well so the area the outline just left gets cleared.
        contour.repaint();
        layeredPane.repaint();
    }

    /**
     * Update drop target bounds.
     */
    void updateDropTarget(Component overElement, int overX, int overY) {
        // Ignored until showDragContour has created the contour.
        if (!isContourShowing()) {
            return;
        }

        // overX and overY are in document pane coordinates: they are hit-tested on documentPane
        // here and later converted from documentPane into group coordinates.
        Component dropOver = documentPane.findComponentAt(overX, overY);
        if (dropOver == null) {
            // With nothing under the point the contour is hidden, detached and barred from
            // docking. A drop here then neither docks nor opens a menu, because handleDrop finds
            // no attached component.
            if (documentPane.isUseGlassPaneEnabled()) {
                // nothing to drop on
                getRootPane().getGlassPane().setCursor(JideCursors.getPredefinedCursor(23));
            }
            contour.setAttachedComponent(null);
            contour.setVisible(false);
            contour.setAllowDocking(false);
            return;
        }

        if (documentPane.isUseGlassPaneEnabled()) {
            getRootPane().getGlassPane().setCursor(JideCursors.getPredefinedCursor(22));
        }
        TdiGroup group;
        group = (TdiGroup) DocumentLookup.findGroupFor(dropOver, documentPane);
        // Over a component outside any group the contour keeps its previous state.
        if (group == null) {
            return;
        }
        // The pointer is over the group's tab strip, so the drop means moving the document into
        // this group; NORTH marks that case for handleDrop. The outline covers the group's content
        // area. Example: bounds y=0 with height 300 and tab height 24. With tabs on TOP the
        // outline becomes y=24 with height 276. With any other placement it stays at y=0 with
        // height 276.
        if (dropOver.equals(((BasicJideTabbedPaneUI) group.getUI()).getTabPanel())) {
            Rectangle contourBounds = group.getBounds();
            contour.setVisible(true);
            contour.setAllowDocking(true);
            contour.setAttachedComponent(group);
            contour.setAttachedSide(NORTH);
            if (group.getTabPlacement() == TOP) {
                contourBounds.y += contour.getTabHeight();
                contourBounds.height -= contour.getTabHeight();
            }
            else {
                contourBounds.height -= contour.getTabHeight();
            }
            contour.setBounds(convertBounds(contourBounds, documentPane));
            repaintContour();
            return;
        }

        // convert point to tabbedpane bound
        Point p = SwingUtilities.convertPoint(documentPane, overX, overY, group);
        // getDropSide turns the point, now in group coordinates, into the side of the group it is
        // nearest to.
        int side = DocumentLookup.getDropSide(group, p.x, p.y);

        // handle grouping
        boolean splitBelowAllowed = false;
        boolean splitRightAllowed = false;
        // Splitting needs drag support. A pane with a single child may split both ways. Otherwise
        // only the pane's current direction is allowed: orientation 0 allows below, any other
        // value allows right. Example: two groups with orientation 0 accept only a SOUTH drop.
        if (documentPane.isDragSupported()) {
            if (documentPane.getComponentCount() == 1) {
                splitBelowAllowed = true;
                splitRightAllowed = true;
            }
            else if (documentPane.getOrientation() == 0) {
                splitBelowAllowed = true;
            }
            else {
                splitRightAllowed = true;
            }
        }
        // a group holding only the dragged tab cannot be split
        if (!documentPane.isGroupsAllowed() || (dragGroup.equals(group) && dragGroup.getTabCount() == 1)) {
            splitRightAllowed = false;
            splitBelowAllowed = false;
        }

        // The outline covers the lower half of the group. Example: y=0 and height 301 give y=150
        // and height 150, since integer division drops the remainder.
        if (side == SOUTH && splitBelowAllowed) {
            Rectangle contourBounds = group.getBounds();
            contour.setVisible(true);
            contour.setAllowDocking(true);
            contour.setAttachedComponent(group);
            contour.setAttachedSide(side);
            contourBounds.y += contourBounds.height / 2;
            contourBounds.height /= 2;
            contour.setBounds(convertBounds(contourBounds, documentPane));
            repaintContour();
        }
        else if (side == EAST && splitRightAllowed) {
            Rectangle contourBounds = group.getBounds();
            contour.setVisible(true);
            contour.setAllowDocking(true);
            contour.setAttachedComponent(group);
            contour.setAttachedSide(side);
            contourBounds.x += contourBounds.width / 2;
            contourBounds.width /= 2;
            contour.setBounds(convertBounds(contourBounds, documentPane));
            repaintContour();
        }
        else {
            // No split is possible here, so the outline is hidden, but the group stays attached
            // with docking off. handleDrop then offers the context menu for this group instead of
            // moving anything.
            contour.setBounds(0, 0, 0, 0);
            contour.setVisible(false);
            contour.setAllowDocking(false);
            contour.setAttachedComponent(group);
        }
    }

    /**
     * Finishes dragging operation.
     */
    void endDragging() {
        // Restores the saved cursor and disarms the outline but leaves it non-null in the layered
        // pane. A later handleDrop therefore still passes its guard, finds docking off and nothing
        // attached, and only removes the contour.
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
     * Handle drop.
     */
    void handleDrop(Component dragSource, Point dragLocation) {
        // Without a contour no drag was started, so the drop is ignored and the glass pane is left
        // alone.
        if (!isContourShowing()) {
            return;
        }
        // The glass pane is restored only when the drag itself made it visible.
        if (documentPane.isUseGlassPaneEnabled()) {
            if (!glassPaneWasVisible) {
                getRootPane().getGlassPane().setVisible(glassPaneWasVisible);
                getRootPane().getGlassPane().setCursor(savedCursor);
            }
        }
        if (contour != null) {
            // The attached side set by updateDropTarget picks the action. SOUTH and EAST create a
            // new group holding the document right after the target, passing 0 or 1 as the last
            // argument to newDocumentGroup. NORTH moves the document into the target group's
            // index.
            if (contour.isAllowDocking()) {
                Component target = contour.getAttachedComponent();
                int position = contour.getAttachedSide();
                if (position == SOUTH) {
                    documentPane.newDocumentGroup(getNameOf(draggedComponent), documentPane.indexOfPane(target) + 1, 0);
                }
                else if (position == EAST) {
                    documentPane.newDocumentGroup(getNameOf(draggedComponent), documentPane.indexOfPane(target) + 1, 1);
                }
                else if (position == NORTH) {
                    documentPane.moveDocument(getNameOf(draggedComponent), documentPane.indexOfPane(target));
                }
            }
            else if (contour.getAttachedComponent() != null) {
                showContextMenu(dragSource, dragLocation, (TdiGroup) contour.getAttachedComponent(),
                                         draggedComponent, false);
            }
        }
        // Runs for every drop that passes the guard. The menu has already been filled by then, so
        // clearing dragGroup here does not affect its items.
        removeContour();
    }

    /**
     * Removes the contour from the layered pane and clears the drag state.
     */
    private void removeContour() {
        // Needs contour and layeredPane to be non-null. Its only caller, handleDrop, guarantees
        // this through isContourShowing.
        contour.setVisible(false);
        layeredPane.remove(contour);
        contour = null;
        layeredPane = null;
        dragGroup = null;
        draggedComponent = null;
    }

    /**
     * Shows a context menu for the document.
     *
     * @param eventSource     the event source for the menu.
     * @param popupLocation   the location at which to pop it up.
     * @param targetGroup     the group to operate on.
     * @param targetComponent the component to operate on.
     * @param justOpened      true if the document has just been opened.
     */
    public void showContextMenu(Component eventSource, Point popupLocation, final TdiGroup targetGroup,
                                Component targetComponent, boolean justOpened) {
        // The menu's items come from populateContextMenu and customizePopupMenu. The listener
        // clears the drag state when the menu closes or is canceled. The popup position is
        // adjusted against the document pane's size before the menu is shown.
        if (!documentPane.isShowContextMenu()) {
            return;
        }
        JPopupMenu menu = new JidePopupMenu();
        documentPane.populateContextMenu(menu,
                targetComponent,
                dragGroup,
                targetGroup,
                justOpened);
        menu.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                dragGroup = null;
                draggedComponent = null;
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
                dragGroup = null;
                draggedComponent = null;
            }
        });
        documentPane.customizePopupMenu(menu, getNameOf(targetComponent), targetGroup, justOpened);
        // The menu's layout direction is flipped when it differs from the document pane's, so menu
        // items read in the same direction as the pane.
        if (menu.getComponentOrientation().isLeftToRight() != documentPane.getComponentOrientation().isLeftToRight()) {
            JideSwingUtilities.toggleRTLnLTR(menu);
        }

        if (menu.getComponentCount() > 0) {
            // Shifts the popup left by its width when it would reach the pane's right edge, but
            // not past 0. Example: x=500, width 150, pane width 600 gives x=350. With x=100 and a
            // pane 200 wide it gives -50, which is clamped to 0.
            if (popupLocation.x + menu.getPreferredSize().width >= documentPane.getWidth()) {
                popupLocation.x -= menu.getPreferredSize().width;
                if (popupLocation.x < 0) {
                    popupLocation.x = 0;
                }
            }
            // Applies the same flip and clamp vertically, using the menu height and pane height.
            // The popupLocation object passed in is changed in place.
            if (popupLocation.y + menu.getPreferredSize().height >= documentPane.getHeight()) {
                popupLocation.y -= menu.getPreferredSize().height;
                if (popupLocation.y < 0) {
                    popupLocation.y = 0;
                }
            }

            // An empty menu is never shown.
            menu.show(eventSource, popupLocation.x, popupLocation.y);
        }
    }

    /**
     * Checks whether a drag contour currently exists.
     *
     * @return true if the contour is showing.
     */
    private boolean isContourShowing() {
        // Checks existence only, not visibility. A hidden contour between moves still counts as a
        // drag in progress.
        return (contour != null);
    }

    /**
     * Cancels the drag and removes the contour.
     */
    private void hideContour() {
        // Restores the glass pane before checking the contour, so a cancel key with no drag in
        // progress can still hide a glass pane that showDragContour made visible.
        if (documentPane.isUseGlassPaneEnabled()) {
            if (!glassPaneWasVisible) {
                getRootPane().getGlassPane().setVisible(glassPaneWasVisible);
                getRootPane().getGlassPane().setCursor(savedCursor);
            }
        }
        if (contour == null) {
            return;
        }
        contour.setVisible(false);
        layeredPane.remove(contour);
        contour = null;

        // Repaints so the removed outline disappears at once.
        layeredPane.repaint();
        this.dragGroup = null;
        draggedComponent = null;
    }

    public String getNameOf(Component component) {
        // Uses the handler's current pane, which showDragContour may have replaced.
        return documentPane.getNameOf(component);
    }

    public void dispose() {
        // After this, documentPane is null, so the handler must not receive further drag calls.
        if (documentPane != null) {
            documentPane = null;
        }
        rootPane = null;

        // The listener is removed last, unless isListenerDisabled is true.
        uninstallListener();
    }

    /**
     * Holds six strings built by the static block below and read only through decryptString.
     */
    private static final String[] encryptedStrings;
    /**
     * Results from decryptString, filled on first use of each index so each index is worked out at
     * most once.
     */
    private static final String[] stringCache;

    static {
        String[] strings = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u001c';
        int position = -1;
        int key = 4;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0: mask = 11; break;
                    case 1: mask = 16; break;
                    case 2: mask = 52; break;
                    case 3: mask = 37; break;
                    case 4: mask = 118; break;
                    case 5: mask = 42; break;
                    default: mask = 73; break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += segmentLength;
            if (position < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            // continue with the second packed part
            packed = "";
            packedLength = packed.length();
            segmentLength = '#';
            position = -1;
            key = 30;
            lastPart = true;
        }
        encryptedStrings = strings;
        // The cache starts empty and has the same six slots as encryptedStrings.
        stringCache = new String[6];
    }

    /**
     * Returns the string for an id, caching it by index. The index is the id XORed with 20441 and
     * masked to 16 bits. The ids used in this class all map into the six slots: 20441 gives 0 and
     * 20443 gives 2. The result depends on both id and startAdd, but the cache is keyed by index
     * only. The first call for an index therefore fixes the value that every later call returns.
     */
    private static String decryptString(int id, int startAdd) {
        int stringIndex = (id ^ 20441) & 0xffff;
        if (stringCache[stringIndex] == null) {
            char[] charArray = encryptedStrings[stringIndex].toCharArray();
            int decryptMode;

            // The first char's low byte selects a start value from this fixed 256-entry table. Any
            // value not listed falls to the default.
            switch (charArray[0] & 0xff) {
                case 0: decryptMode = 0x7e; break;
                case 1: decryptMode = 0x7d; break;
                case 2: decryptMode = 0x6b; break;
                case 3: decryptMode = 0xd7; break;
                case 4: decryptMode = 0x73; break;
                case 5: decryptMode = 0xbf; break;
                case 6: decryptMode = 0xc6; break;
                case 7: decryptMode = 0xa2; break;
                case 8: decryptMode = 0xb7; break;
                case 9: decryptMode = 0x71; break;
                case 10: decryptMode = 0x3c; break;
                case 11: decryptMode = 0xab; break;
                case 12: decryptMode = 0xf0; break;
                case 13: decryptMode = 0x3f; break;
                case 14: decryptMode = 0x65; break;
                case 15: decryptMode = 0xe6; break;
                case 16: decryptMode = 0xda; break;
                case 17: decryptMode = 0xe; break;
                case 18: decryptMode = 0x8b; break;
                case 19: decryptMode = 0xae; break;
                case 20: decryptMode = 0x57; break;
                case 21: decryptMode = 0xcb; break;
                case 22: decryptMode = 0x47; break;
                case 23: decryptMode = 0x90; break;
                case 24: decryptMode = 0x20; break;
                case 25: decryptMode = 0x5f; break;
                case 26: decryptMode = 0xa1; break;
                case 27: decryptMode = 0x82; break;
                case 28: decryptMode = 0x41; break;
                case 29: decryptMode = 0x21; break;
                case 30: decryptMode = 0x34; break;
                case 31: decryptMode = 0x91; break;
                case 32: decryptMode = 0xa3; break;
                case 33: decryptMode = 0x40; break;
                case 34: decryptMode = 0xeb; break;
                case 35: decryptMode = 0xd0; break;
                case 36: decryptMode = 0x9; break;
                case 37: decryptMode = 0x8a; break;
                case 38: decryptMode = 0x10; break;
                case 39: decryptMode = 0xd9; break;
                case 40: decryptMode = 0x67; break;
                case 41: decryptMode = 0x66; break;
                case 42: decryptMode = 0x44; break;
                case 43: decryptMode = 0x70; break;
                case 44: decryptMode = 0x69; break;
                case 45: decryptMode = 0x87; break;
                case 46: decryptMode = 0x8; break;
                case 47: decryptMode = 0xee; break;
                case 48: decryptMode = 0xd5; break;
                case 49: decryptMode = 0x4; break;
                case 50: decryptMode = 0xb3; break;
                case 51: decryptMode = 0x9e; break;
                case 52: decryptMode = 0xe8; break;
                case 53: decryptMode = 0x8f; break;
                case 54: decryptMode = 0xdc; break;
                case 55: decryptMode = 0xf6; break;
                case 56: decryptMode = 0xea; break;
                case 57: decryptMode = 0xa4; break;
                case 58: decryptMode = 0x77; break;
                case 59: decryptMode = 0x7a; break;
                case 60: decryptMode = 0x33; break;
                case 61: decryptMode = 0x32; break;
                case 62: decryptMode = 0x97; break;
                case 63: decryptMode = 0xac; break;
                case 64: decryptMode = 0x81; break;
                case 65: decryptMode = 0x8c; break;
                case 66: decryptMode = 0x3e; break;
                case 67: decryptMode = 0xe9; break;
                case 68: decryptMode = 0x3b; break;
                case 69: decryptMode = 0xe2; break;
                case 70: decryptMode = 0xd; break;
                case 71: decryptMode = 0xa7; break;
                case 72: decryptMode = 0xf1; break;
                case 73: decryptMode = 0xe7; break;
                case 74: decryptMode = 0xaa; break;
                case 75: decryptMode = 0x2d; break;
                case 76: decryptMode = 0x79; break;
                case 77: decryptMode = 0xba; break;
                case 78: decryptMode = 0x25; break;
                case 79: decryptMode = 0xa8; break;
                case 80: decryptMode = 0xd2; break;
                case 81: decryptMode = 0x3a; break;
                case 82: decryptMode = 0x89; break;
                case 83: decryptMode = 0x45; break;
                case 84: decryptMode = 0xc1; break;
                case 85: decryptMode = 0x8e; break;
                case 86: decryptMode = 0xc; break;
                case 87: decryptMode = 0xef; break;
                case 88: decryptMode = 0xdb; break;
                case 89: decryptMode = 0x1c; break;
                case 90: decryptMode = 0x13; break;
                case 91: decryptMode = 0xc8; break;
                case 92: decryptMode = 0x3d; break;
                case 93: decryptMode = 0xe4; break;
                case 94: decryptMode = 0x5; break;
                case 95: decryptMode = 0x11; break;
                case 96: decryptMode = 0x4f; break;
                case 97: decryptMode = 0x1f; break;
                case 98: decryptMode = 0x54; break;
                case 99: decryptMode = 0xd8; break;
                case 100: decryptMode = 0xdd; break;
                case 101: decryptMode = 0x74; break;
                case 102: decryptMode = 0x3; break;
                case 103: decryptMode = 0xf; break;
                case 104: decryptMode = 0x62; break;
                case 105: decryptMode = 0xfb; break;
                case 106: decryptMode = 0xce; break;
                case 107: decryptMode = 0x49; break;
                case 108: decryptMode = 0x52; break;
                case 109: decryptMode = 0x4d; break;
                case 110: decryptMode = 0xb4; break;
                case 111: decryptMode = 0x24; break;
                case 112: decryptMode = 0x12; break;
                case 113: decryptMode = 0xec; break;
                case 114: decryptMode = 0xf4; break;
                case 115: decryptMode = 0x9b; break;
                case 116: decryptMode = 0xbc; break;
                case 117: decryptMode = 0xcc; break;
                case 118: decryptMode = 0x31; break;
                case 119: decryptMode = 0x56; break;
                case 120: decryptMode = 0x94; break;
                case 121: decryptMode = 0xc5; break;
                case 122: decryptMode = 0x7c; break;
                case 123: decryptMode = 0xe0; break;
                case 124: decryptMode = 0x37; break;
                case 125: decryptMode = 0x6a; break;
                case 126: decryptMode = 0x9a; break;
                case 127: decryptMode = 0x2b; break;
                case 128: decryptMode = 0x2a; break;
                case 129: decryptMode = 0x48; break;
                case 130: decryptMode = 0xfd; break;
                case 131: decryptMode = 0x18; break;
                case 132: decryptMode = 0x4b; break;
                case 133: decryptMode = 0xa0; break;
                case 134: decryptMode = 0xb5; break;
                case 135: decryptMode = 0x2; break;
                case 136: decryptMode = 0x75; break;
                case 137: decryptMode = 0x78; break;
                case 138: decryptMode = 0xa9; break;
                case 139: decryptMode = 0x1e; break;
                case 140: decryptMode = 0x6f; break;
                case 141: decryptMode = 0x1d; break;
                case 142: decryptMode = 0xca; break;
                case 143: decryptMode = 0xff; break;
                case 144: decryptMode = 0x93; break;
                case 145: decryptMode = 0xc9; break;
                case 146: decryptMode = 0x76; break;
                case 147: decryptMode = 0x5c; break;
                case 148: decryptMode = 0xa6; break;
                case 149: decryptMode = 0x1a; break;
                case 150: decryptMode = 0xb0; break;
                case 151: decryptMode = 0x2c; break;
                case 152: decryptMode = 0x23; break;
                case 153: decryptMode = 0x61; break;
                case 154: decryptMode = 0x8d; break;
                case 155: decryptMode = 0x50; break;
                case 156: decryptMode = 0xd4; break;
                case 157: decryptMode = 0xf5; break;
                case 158: decryptMode = 0x0; break;
                case 159: decryptMode = 0x16; break;
                case 160: decryptMode = 0x80; break;
                case 161: decryptMode = 0xe3; break;
                case 162: decryptMode = 0xbe; break;
                case 163: decryptMode = 0x28; break;
                case 164: decryptMode = 0x60; break;
                case 165: decryptMode = 0x1b; break;
                case 166: decryptMode = 0x2e; break;
                case 167: decryptMode = 0x22; break;
                case 168: decryptMode = 0xf8; break;
                case 169: decryptMode = 0xbd; break;
                case 170: decryptMode = 0xe1; break;
                case 171: decryptMode = 0xc7; break;
                case 172: decryptMode = 0xe5; break;
                case 173: decryptMode = 0x17; break;
                case 174: decryptMode = 0xa; break;
                case 175: decryptMode = 0x6e; break;
                case 176: decryptMode = 0x53; break;
                case 177: decryptMode = 0xd1; break;
                case 178: decryptMode = 0xb; break;
                case 179: decryptMode = 0x85; break;
                case 180: decryptMode = 0x38; break;
                case 181: decryptMode = 0x92; break;
                case 182: decryptMode = 0xf2; break;
                case 183: decryptMode = 0x46; break;
                case 184: decryptMode = 0xed; break;
                case 185: decryptMode = 0x15; break;
                case 186: decryptMode = 0x6d; break;
                case 187: decryptMode = 0x59; break;
                case 188: decryptMode = 0xde; break;
                case 189: decryptMode = 0xc2; break;
                case 190: decryptMode = 0x5e; break;
                case 191: decryptMode = 0xcd; break;
                case 192: decryptMode = 0xfe; break;
                case 193: decryptMode = 0x35; break;
                case 194: decryptMode = 0x86; break;
                case 195: decryptMode = 0x39; break;
                case 196: decryptMode = 0xa5; break;
                case 197: decryptMode = 0x99; break;
                case 198: decryptMode = 0xaf; break;
                case 199: decryptMode = 0x4c; break;
                case 200: decryptMode = 0xc0; break;
                case 201: decryptMode = 0x55; break;
                case 202: decryptMode = 0x7b; break;
                case 203: decryptMode = 0x68; break;
                case 204: decryptMode = 0x2f; break;
                case 205: decryptMode = 0xc3; break;
                case 206: decryptMode = 0x4a; break;
                case 207: decryptMode = 0x63; break;
                case 208: decryptMode = 0x36; break;
                case 209: decryptMode = 0x27; break;
                case 210: decryptMode = 0x5a; break;
                case 211: decryptMode = 0x6; break;
                case 212: decryptMode = 0x9c; break;
                case 213: decryptMode = 0x7f; break;
                case 214: decryptMode = 0xf3; break;
                case 215: decryptMode = 0x64; break;
                case 216: decryptMode = 0x29; break;
                case 217: decryptMode = 0xcf; break;
                case 218: decryptMode = 0x58; break;
                case 219: decryptMode = 0x5b; break;
                case 220: decryptMode = 0xd3; break;
                case 221: decryptMode = 0xf7; break;
                case 222: decryptMode = 0xad; break;
                case 223: decryptMode = 0x43; break;
                case 224: decryptMode = 0xc4; break;
                case 225: decryptMode = 0xb6; break;
                case 226: decryptMode = 0x42; break;
                case 227: decryptMode = 0x4e; break;
                case 228: decryptMode = 0x14; break;
                case 229: decryptMode = 0xfc; break;
                case 230: decryptMode = 0xbb; break;
                case 231: decryptMode = 0xb2; break;
                case 232: decryptMode = 0x88; break;
                case 233: decryptMode = 0x83; break;
                case 234: decryptMode = 0xdf; break;
                case 235: decryptMode = 0xb8; break;
                case 236: decryptMode = 0x98; break;
                case 237: decryptMode = 0xfa; break;
                case 238: decryptMode = 0x72; break;
                case 239: decryptMode = 0xf9; break;
                case 240: decryptMode = 0x95; break;
                case 241: decryptMode = 0xb9; break;
                case 242: decryptMode = 0x9f; break;
                case 243: decryptMode = 0x96; break;
                case 244: decryptMode = 0x51; break;
                case 245: decryptMode = 0xb1; break;
                case 246: decryptMode = 0x6c; break;
                case 247: decryptMode = 0x84; break;
                case 248: decryptMode = 0x9d; break;
                case 249: decryptMode = 0xd6; break;
                case 250: decryptMode = 0x7; break;
                case 251: decryptMode = 0x1; break;
                case 252: decryptMode = 0x30; break;
                case 253: decryptMode = 0x26; break;
                case 254: decryptMode = 0x5d; break;
                default: decryptMode = 25; break;
            }
            int decryptKey = decryptMode;
            // The two running keys come from the low and high byte of startAdd, each reduced by
            // the start value modulo 256. The masks also handle a negative startAdd. Example:
            // startAdd 0x1234 gives bytes 0x34 and 0x12 before the reduction.
            int deskey1 = (startAdd & 255) - decryptKey;
            if (deskey1 < 0) deskey1 += 256;
            int deskey2 = ((startAdd & 65535) >>> 8) - decryptKey;
            if (deskey2 < 0) deskey2 += 256;

            // Even positions use the first key and odd positions the second. After each char, its
            // key becomes the new char XORed with the key rotated right by 3 bits, kept to 8 bits,
            // so every output char depends on all earlier ones at the same parity.
            for (int i = 0; i < charArray.length; i++) {
                if (i % 2 == 0) {
                    charArray[i] = (char) (charArray[i] ^ deskey1);
                    deskey1 = ((charArray[i] ^ (deskey1 >>> 3 | deskey1 << 5)) & 255);
                } else {
                    charArray[i] = (char) (charArray[i] ^ deskey2);
                    deskey2 = (charArray[i] ^ (deskey2 >>> 3 | deskey2 << 5)) & 255;
                }
            }
            // Interned and cached, so each later call with this id returns the same String
            // instance.
            stringCache[stringIndex] = new String(charArray).intern();
        }
        return stringCache[stringIndex];
    }
}
