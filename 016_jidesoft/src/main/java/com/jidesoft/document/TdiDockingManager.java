/*
 * Runs tab drag-and-drop and group activation for a document pane. A toolkit-wide AWT listener,
 * added in the constructor and removed by dispose, watches mouse presses and clicks, key presses
 * and focus gains. It activates the group under the mouse or holding focus, and it lets Escape or
 * Alt cancel a drag. A drag is a fixed sequence of calls: beginDragging installs a Contour in the
 * root pane's drag layer, and drag moves it for each pointer position to preview a drop as a tab
 * (north) or as a split (south or east). endDragging then applies the move or new group, or shows
 * the context menu, before cleanUp discards the contour. A non-null _dragContour is the only
 * marker of an active drag.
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
import java.beans.PropertyChangeListener;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.JLayeredPane;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class TdiDockingManager implements SwingConstants, AWTEventListener {
    double _relativeX;
    double _relativeY;

    /**
     * Drop preview outline, non-null exactly while a drag is active; isDragging relies on this,
     * and cleanUp and cancelDragging set it back to null.
     */
    private Contour _dragContour;

    /**
     * Root pane cached by getRootPane on each call and cleared by dispose.
     */
    private JRootPane _topLevelFrame;
    /**
     * Layered pane the contour was added to, kept so removal targets that same pane.
     */
    private JLayeredPane _activeLayerPane;
    /**
     * Replaced by beginDragging when the drag starts from a DocumentPane parent, so later drag,
     * end and cancel calls act on that pane.
     */
    private DocumentPane _documentPane;
    /**
     * Group and document being dragged; both are also handed to the context menu and cleared when
     * that menu closes.
     */
    private TdiGroup _draggedGroup;
    private Component _draggedComponent;
    /**
     * Glass pane visibility recorded at drag start; the pane is shown and later hidden again, with
     * its cursor restored, only when this was false.
     */
    protected boolean _glassPaneVisiblity;
    /**
     * Saved only when the glass pane was hidden at drag start.
     */
    protected Cursor _glassPaneCursor;

    protected PropertyChangeListener _focusPropertyChangeListener;

    /**
     * Registers the global listener at once, so each instance stays attached to the toolkit until
     * dispose is called.
     */
    public TdiDockingManager(DocumentPane documentPane) {
        _documentPane = documentPane;
        addGlobalEventHandler();
    }

    /**
     * Registers for mouse, key and focus events inside a privileged block; a SecurityException is
     * rethrown unchecked, which makes construction fail.
     */
    private void addGlobalEventHandler() {
        // When this returns true, through the SecurityUtils switch or the system property
        // "jide.disableAWTEventListener" set to "true", nothing is installed, so none of the
        // activation or Escape handling below runs.
        if (shouldAWTEventListenerBeUsed()) {
            return;
        }

        try {
            AccessController.doPrivileged(new PrivilegedAction() {
                @SuppressWarnings("AccessStaticViaInstance")
                public Object run() {
                    Toolkit.getDefaultToolkit().addAWTEventListener(
                        TdiDockingManager.this,
                        AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
                    return null;
                }
            });
        }
        catch (SecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * True means the global listener must not be installed; the property is compared with "true"
     * exactly and defaults to "false".
     */
    private boolean shouldAWTEventListenerBeUsed() {
        return SecurityUtils.isAWTEventListenerDisabled() || "true".equals(SecurityUtils.getProperty("jide.disableAWTEventListener", "false"));
    }

    /**
     * Uses the same check as the add path before unregistering.
     */
    private void removeGlobalEventHandler() {
        if (shouldAWTEventListenerBeUsed()) {
            return;
        }

        try {
            AccessController.doPrivileged(new PrivilegedAction() {
                @SuppressWarnings("AccessStaticViaInstance")
                public Object run() {
                    Toolkit.getDefaultToolkit().removeAWTEventListener(TdiDockingManager.this);
                    return null;
                }
            });
        }
        catch (SecurityException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Receives every event of the three registered masks from the toolkit.
     */
    public void eventDispatched(AWTEvent event) {
        handleEvent(event);
    }

    /**
     * Handles events in stages: mouse press, release or click on a group clears the focus-active
     * document; press or click activates that group and its enclosing groups; an Escape or Alt
     * press cancels a drag; a focus gain redirects focus and activates the focused group.
     */
    private void handleEvent(AWTEvent e) {
        // For MOUSE_RELEASED, getSource leaves its component null before the group lookup.
        if (e.getID() == MouseEvent.MOUSE_PRESSED || e.getID() == MouseEvent.MOUSE_RELEASED || e.getID() == MouseEvent.MOUSE_CLICKED) {
            if ((!(e.getSource() instanceof JideTabbedPane.NoFocusButton)
                || ((JideTabbedPane.NoFocusButton) e.getSource()).getType() != 0)
                && getSource(e) instanceof TdiGroup) {
                // Clearing this lets the focus-gained branch below activate the focused group,
                // because that branch activates only when this field is null or names a document
                // of that same group.
                _documentPane._focusActiveDocument = null;
            }
        }
        if (e.getID() == MouseEvent.MOUSE_CLICKED || e.getID() == MouseEvent.MOUSE_PRESSED) {
            // A press or click on a NoFocusButton of type 0 skips activation entirely.
            if (e.getSource() instanceof JideTabbedPane.NoFocusButton && ((JideTabbedPane.NoFocusButton) e.getSource()).getType() == 0) {
                return;
            }
            Component source = getSource(e);
            if (source != null && source instanceof TdiGroup) {
                Container pane = source.getParent();

                // A group held directly by a document pane is activated there; otherwise, inside a
                // floating container, that container's own pane activates the container's document
                // group.
                if (pane instanceof IDocumentPane) {
                    ((IDocumentPane) pane).activateGroup((TdiGroup) source);
                }
                else {
                    Container container = ((TdiGroup) source).getTopLevelAncestor();
                    if (container instanceof FloatingDocumentContainer) {
                        ((FloatingDocumentContainer) container).getDocumentPane().activateGroup(((FloatingDocumentContainer) container).getDocumentGroup());
                    }
                }

                // make sure all parent groups are also activated.
                while (source != null) {
                    // Walks outward: each pass finds the group enclosing the current group's
                    // parent and activates it in its own pane, ending when no enclosing group is
                    // found.
                    source = TdiUtils.getGroupOf(source.getParent(), _documentPane);
                    if (source != null && source instanceof TdiGroup) {
                        Container parent = source.getParent();
                        if (parent instanceof IDocumentPane) {
                            ((IDocumentPane) parent).activateGroup((TdiGroup) source);
                        }
                    }
                }
            }
        }
        else if (e.getID() == KeyEvent.KEY_PRESSED) {
            // Escape or Alt drops the drag without applying it, restoring the glass pane and
            // removing the contour.
            if ((((KeyEvent) e).getKeyCode() == KeyEvent.VK_ESCAPE) || (((KeyEvent) e).getKeyCode() == KeyEvent.VK_ALT)) {
                if (isDragging()) cancelDragging();
            }
        }
        else  // correct the active group when focus moves
        if (e.getID() == FocusEvent.FOCUS_GAINED && e instanceof FocusEvent) {
            // Auto-activation stays on unless the property is exactly "false".
            if (!"false".equals(SecurityUtils.getProperty("DocumentPane.autoActivateFocusOwner", ""))) {
                Component source = getSource(e);
                // A null source means the focus owner is not inside any group.
                if (source == null) {
                    Component component = ((FocusEvent) e).getComponent();
                    Component oppositeComponent = ((FocusEvent) e).getOppositeComponent();
                    Component parent = TdiUtils.getGroupOf(component, _documentPane);
                    // Acts only when focus left a group for a component that is outside every
                    // group.
                    if ((TdiUtils.getGroupOf(oppositeComponent, _documentPane) != null) && (parent == null)) {
                        // move the focus to the nearest enclosing group
                        if (TdiUtils.getDocumentComponentOf(component, _documentPane) != null) {
                            Container focusOwner = component.getParent();
                            while (parent == null) {
                                if (focusOwner != null) {
                                    parent = JideSwingUtilities.findFirstComponentByClass(focusOwner, TdiGroup.class);
                                    focusOwner = focusOwner.getParent();
                                }
                                else {
                                    break;
                                }
                            }
                            if (parent != null) {
                                parent.requestFocusInWindow();
                            }
                        }
                    }
                }

                // activate the group that got the focus
                if (source != null && source instanceof TdiGroup) {
                    DocumentPane documentPane = TdiUtils.getDocumentPane((TdiGroup)source);
                    // Activation is skipped when a focus-active document is set and belongs to
                    // another group; a mouse press on a group clears that mark.
                    if (documentPane != null && (documentPane._focusActiveDocument == null || documentPane.getDocumentGroup(documentPane._focusActiveDocument) == source)) {
                        documentPane.activateGroup((TdiGroup) source);
                    }
                }
            }
        }
    }

    /**
     * Maps an event to its group: for mouse events other than drag, enter, exit and release it
     * takes the deepest component under the pointer; for key and focus events from a component it
     * takes the current focus component.
     */
    private Component getSource(AWTEvent e) {
        Component component = null;
        if (e instanceof MouseEvent && e.getID() != MouseEvent.MOUSE_DRAGGED && e.getID() != MouseEvent.MOUSE_ENTERED && e.getID() != MouseEvent.MOUSE_EXITED && e.getID() != MouseEvent.MOUSE_RELEASED) {
            MouseEvent mouseEvent = (MouseEvent) e;
            Component source = mouseEvent.getComponent();

            // Without a component there is no point to search, so null is returned before any
            // group lookup.
            if (source == null) {
                return null;
            }
            component = SwingUtilities.getDeepestComponentAt(source, mouseEvent.getX(), mouseEvent.getY());
        }
        else if ((e instanceof KeyEvent || e instanceof FocusEvent) && e.getSource() instanceof Component) {
            component = PortingUtils.getCurrentFocusComponent(e);
        }

        return TdiUtils.getGroupOf(component, _documentPane);
    }

    /**
     * Throws when the document pane has no JRootPane ancestor, so any glass-pane or drag-layer
     * work fails until the pane sits in a root pane.
     */
    private JRootPane findRootPane() {
        JRootPane rootPane = null;
        Container parent = SwingUtilities.getAncestorOfClass(JRootPane.class, _documentPane);
        if (parent instanceof JRootPane) {
            rootPane = ((JRootPane) parent);
        }
        else {
            throw new RuntimeException("Cannot find top level container."); // NOI18N
        }
        return rootPane;
    }

    /**
     * Looks the root pane up again on every call instead of trusting the cached field.
     */
    private JRootPane getRootPane() {
        _topLevelFrame = findRootPane();
        return _topLevelFrame;
    }

    /**
     * Starts a drag of the tab at index in group. It refuses when parent is a DocumentPane that
     * disallows groups or rearranging or holds one document or fewer, and for a negative index;
     * the contour then stays null, so later drag and endDragging calls return at once.
     */
    void beginDragging(Component parent, TdiGroup group, int index) {
        if (parent instanceof DocumentPane) {
            _documentPane = (DocumentPane) parent;
            if (!_documentPane.isGroupsAllowed() || !_documentPane.isRearrangeAllowed() || _documentPane.getDocumentCount() <= 1)
                return;
        }

        if (index < 0) return;

        // Install the contour. Use glass pane if we are told to.
        if (_documentPane.isUseGlassPaneEnabled()) {
            // Visibility is recorded before the glass pane is forced visible, so endDragging and
            // cancelDragging can undo exactly this change.
            _glassPaneVisiblity = getRootPane().getGlassPane().isVisible();
            if (!_glassPaneVisiblity) {
                _glassPaneCursor = getRootPane().getGlassPane().getCursor();
                getRootPane().getGlassPane().setVisible(true);
            }
        }

        _draggedGroup = group;
        _draggedComponent = group.getComponentAt(index);

        // The contour is sized with the group's tab height, takes its outline mode from the
        // heavyweight setting and starts hidden until drag finds a target.
        _dragContour = new Contour(_draggedGroup.getTabHeight());
        _dragContour.setOutlineMode(_documentPane.isHeavyweightComponentEnabled() ? 2 : 0);
        _dragContour.setVisible(false);
        _activeLayerPane = getRootPane().getLayeredPane();
        // DRAG_LAYER keeps the outline above the regular content of the window.
        _activeLayerPane.add(_dragContour, JLayeredPane.DRAG_LAYER);
    }

    /**
     * Converts bounds from parentComponent's space to the layered pane's space; every caller
     * passes the document pane as parentComponent.
     */
    private Rectangle calculateContourBounds(Rectangle bounds, Component parentComponent) {
        Rectangle buff = SwingUtilities.convertRectangle(parentComponent, bounds, _activeLayerPane);
        return buff;
    }

    private void repaintBounds() {
        _dragContour.repaint();
        _activeLayerPane.repaint();
    }

    /**
     * screenX and screenY are used as coordinates in the document pane's space: they go to its
     * findComponentAt and are converted from it into the target group.
     */
    void drag(Component parentComponent, int screenX, int screenY) {
        if (!isDragging()) return;

        Component component = _documentPane.findComponentAt(screenX, screenY);
        // With nothing under the pointer the contour is hidden and detached, so a release here
        // neither docks nor shows a menu.
        if (component == null) {
            if (_documentPane.isUseGlassPaneEnabled()) {
                getRootPane().getGlassPane().setCursor(JideCursors.getPredefinedCursor(23));
            }
            _dragContour.setAttachedComponent(null);
            _dragContour.setVisible(false);
            _dragContour.setAllowDocking(false);

            return;
        }
        else {
            if (_documentPane.isUseGlassPaneEnabled()) {
                getRootPane().getGlassPane().setCursor(JideCursors.getPredefinedCursor(22));
            }
        }

        // A component outside any group leaves the contour as the previous call set it.
        TdiGroup parent = (TdiGroup) TdiUtils.getGroupOf(component, _documentPane);
        if (parent == null)
            return;

        // Over the tab strip the drop becomes a move into this group as a tab. With group bounds
        // y=0, height=400 and tab height 24, top tabs give a contour at y=24 with height 376;
        // other placements keep y=0 with height 376.
        if (component.equals(((BasicJideTabbedPaneUI) parent.getUI()).getTabPanel())) {
            Rectangle bounds = parent.getBounds();
            _dragContour.setVisible(true);
            _dragContour.setAllowDocking(true);
            _dragContour.setAttachedComponent(parent);
            _dragContour.setAttachedSide(NORTH);

            if (parent.getTabPlacement() == JideTabbedPane.TOP) {
                bounds.y += _dragContour.getTabHeight();
                bounds.height -= _dragContour.getTabHeight();
            }
            else {
                bounds.height -= _dragContour.getTabHeight();
            }

            Rectangle buff = calculateContourBounds(bounds, _documentPane);
            _dragContour.setBounds(buff);
            repaintBounds();
        }
        else {
            // Otherwise the side is chosen from the pointer position in the group's own
            // coordinates.
            Point calcedPoint =
                SwingUtilities.convertPoint(_documentPane, screenX, screenY, parent);
            int side = TdiUtils.sideOfComponent(parent, calcedPoint.x, calcedPoint.y);

            boolean southAllowed = false;
            boolean eastAllowed = false;
            // A pane holding one child may split either way; with more children only the direction
            // of its existing orientation is offered.
            if (_documentPane.isMoreDocumentGroupAllowed()) {
                if (_documentPane.getComponentCount() == 1) {
                    southAllowed = true;
                    eastAllowed = true;
                }
                else if (_documentPane.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
                    southAllowed = true;
                }
                else {
                    eastAllowed = true;
                }
            }

            // Splitting is refused when groups are disallowed or when the only tab of a group is
            // dragged over that same group.
            if (!_documentPane.isGroupsAllowed() || (_draggedGroup.equals(parent) && _draggedGroup.getTabCount() == 1)) {
                southAllowed = false;
                eastAllowed = false;
            }

            if (side == SOUTH && southAllowed) {
                Rectangle bounds = parent.getBounds();
                _dragContour.setVisible(true);
                _dragContour.setAllowDocking(true);
                _dragContour.setAttachedComponent(parent);
                _dragContour.setAttachedSide(side);

                // Lower half of the group: bounds y=0, height=300 become y=150, height=150.
                bounds.y += bounds.height / 2;
                bounds.height /= 2;

                Rectangle buff = calculateContourBounds(bounds, _documentPane);
                _dragContour.setBounds(buff);
                repaintBounds();
            }
            else if (side == EAST && eastAllowed) {
                Rectangle bounds = parent.getBounds();
                _dragContour.setVisible(true);
                _dragContour.setAllowDocking(true);
                _dragContour.setAttachedComponent(parent);
                _dragContour.setAttachedSide(side);

                // Right half: bounds x=0, width=500 become x=250, width=250.
                bounds.x += bounds.width / 2;
                bounds.width /= 2;

                Rectangle buff = calculateContourBounds(bounds, _documentPane);
                _dragContour.setBounds(buff);
                repaintBounds();
            }
            else {
                // No drop here, but the group stays attached, so endDragging shows the context
                // menu over it.
                _dragContour.setBounds(0, 0, 0, 0);
                _dragContour.setVisible(false);
                _dragContour.setAllowDocking(false);
                _dragContour.setAttachedComponent(parent);
            }
        }
    }

    /**
     * Restores the saved cursor and hides and detaches the contour while keeping it installed, so
     * isDragging still reports an active drag.
     */
    void pauseDragging() {
        if (_documentPane.isUseGlassPaneEnabled()) {
            getRootPane().getGlassPane().setCursor(_glassPaneCursor);
        }
        if (_dragContour != null) {
            _dragContour.setVisible(false);
            _dragContour.setAllowDocking(false);
            _dragContour.setAttachedComponent(null);
        }
    }

    void endDragging(Component parentComponent, Point location) {
        if (!isDragging())
            return;

        if (_documentPane.isUseGlassPaneEnabled()) {
            // The glass pane is hidden again only if this drag was the one that made it visible.
            if (!_glassPaneVisiblity) {
                getRootPane().getGlassPane().setVisible(_glassPaneVisiblity);
                getRootPane().getGlassPane().setCursor(_glassPaneCursor);
            }
        }
        if (_dragContour != null && _dragContour.isAllowDocking()) {
            Component attachedComponent = _dragContour.getAttachedComponent();
            int attachedSide = _dragContour.getAttachedSide();

            // SOUTH and EAST create a new group right after the attached group's index, as a
            // vertical or horizontal split; NORTH moves the document into the group at that index.
            if (attachedSide == SOUTH) {
                int index = _documentPane.indexOfPane(attachedComponent);
                _documentPane.newDocumentGroup(getNameOf(_draggedComponent), index + 1, JSplitPane.VERTICAL_SPLIT);
            }
            else if (attachedSide == EAST) {
                int index = _documentPane.indexOfPane(attachedComponent);
                _documentPane.newDocumentGroup(getNameOf(_draggedComponent), index + 1, JSplitPane.HORIZONTAL_SPLIT);
            }
            else if (attachedSide == NORTH) {
                int index = _documentPane.indexOfPane(attachedComponent);
                _documentPane.moveDocument(getNameOf(_draggedComponent), index);
            }
        }
        else if (_dragContour != null && !_dragContour.isAllowDocking() && _dragContour.getAttachedComponent() != null) {
            showContextMenu(parentComponent, location,
                (TdiGroup) _dragContour.getAttachedComponent(),
                _draggedComponent, false);
        }
        cleanUp();
    }

    /**
     * Assumes an active drag, which endDragging checks first; unlike cancelDragging it does not
     * repaint the layered pane.
     */
    private void cleanUp() {
        _dragContour.setVisible(false);
        _activeLayerPane.remove(_dragContour);
        _dragContour = null;
        _activeLayerPane = null;
        _draggedGroup = null;
        _draggedComponent = null;
    }

    /**
     * Shows nothing when context menus are disabled or when the populated and customized menu has
     * no items. It passes both the dragged group, null outside a drag, and the target group, and
     * flips the menu's orientation to match the pane.
     */
    public void showContextMenu(Component parent, Point location, TdiGroup group, Component component, boolean documentOnly) {
        if (!_documentPane.isShowContextMenu()) {
            return; // context menu is disabled
        }

        JPopupMenu menu = new JidePopupMenu();
        _documentPane.populateContextMenu(menu, component, _draggedGroup, group, documentOnly);
        // Either way the menu closes, the dragged group and document are cleared.
        menu.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                _draggedGroup = null;
                _draggedComponent = null;
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
                _draggedGroup = null;
                _draggedComponent = null;
            }
        });

        _documentPane.customizePopupMenu(menu, getNameOf(component), group, documentOnly);
        if (menu.getComponentOrientation().isLeftToRight() != _documentPane.getComponentOrientation().isLeftToRight()) {
            JideSwingUtilities.toggleRTLnLTR(menu);
        }

        if (menu.getComponentCount() > 0) {
            // Keeps the menu inside the pane by changing the caller's Point: width 800, x=700 and
            // menu width 150 give 850 >= 800, so x becomes 550, and a negative result is clamped
            // to 0.
            if (location.x + menu.getPreferredSize().width >= _documentPane.getWidth()) {
                location.x -= menu.getPreferredSize().width;
                if (location.x < 0)
                    location.x = 0;
            }
            if (location.y + menu.getPreferredSize().height >= _documentPane.getHeight()) {
                location.y -= menu.getPreferredSize().height;
                if (location.y < 0)
                    location.y = 0;
            }
            // The position is checked against the pane's size but shown relative to parent.
            menu.show(parent, location.x, location.y);
        }
    }

    private boolean isDragging() {
        return _dragContour != null;
    }

    /**
     * Undoes a drag without dropping: it restores the glass pane as endDragging does, then removes
     * the contour and repaints.
     */
    private void cancelDragging() {
        if (_documentPane.isUseGlassPaneEnabled()) {
            if (!_glassPaneVisiblity) {
                getRootPane().getGlassPane().setVisible(_glassPaneVisiblity);
                getRootPane().getGlassPane().setCursor(_glassPaneCursor);
            }
        }
        if (_dragContour != null) {
            _dragContour.setVisible(false);
            _activeLayerPane.remove(_dragContour);
            _dragContour = null;
            _activeLayerPane.repaint();
            _draggedGroup = null;
            _draggedComponent = null;
        }
    }

    /**
     * Gets the name of a component added as document.
     *
     * @param component document component
     * @return the name of document
     */
    public String getNameOf(Component component) {
        return _documentPane.getNameOf(component);
    }

    /**
     * Drops the pane and root pane references and unregisters from the toolkit, so the toolkit no
     * longer holds this instance.
     */
    public void dispose() {
        if (_documentPane != null) {
            _documentPane = null;
        }
        _topLevelFrame = null;
        removeGlobalEventHandler();
    }
}
