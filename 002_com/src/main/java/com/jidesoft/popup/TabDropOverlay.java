/*
 * Drives the visual side of dragging a tab between the tab panes of a TabbedContainer: it draws a
 * DropIndicator on the root pane's layered pane and, on drop, asks the container to move the
 * dragged component by key. A drag runs in order: showOverlay creates the indicator and records
 * the source pane and dragged component, updateDropIndicator repositions it as the pointer moves,
 * and finishDrag moves the tab or shows a popup menu before disposeOverlay tears everything down.
 * The indicator field doubles as the drag-in-progress flag read by isIndicatorShowing. As a
 * toolkit-wide AWT listener it also activates the tab pane under any mouse press or click, and
 * ends a drag on Escape or Alt. The glass pane's visibility and cursor are saved when a drag
 * starts and restored when it ends.
 */
package com.jidesoft.popup;

import com.jidesoft.plaf.basic.BasicJideTabbedPaneUI;
import com.jidesoft.swing.CursorUtils;
import com.jidesoft.swing.DropIndicator;
import com.jidesoft.swing.PivotAllPosition;
import com.jidesoft.utils.EventUtils;
import com.jidesoft.utils.SystemUtils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.security.AccessController;

import javax.swing.JLayeredPane;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Listens to mouse and key events and shows a drop indicator on the layered pane while a tab is dragged between the
 * tab panes of a container.
 */
class TabDropOverlay implements AWTEventListener, SwingConstants {
    /**
     * Reassigned by every ensureRootPane call from the docking pane's ancestry.
     */
    private JRootPane rootPane;
    /**
     * Set in showOverlay; disposeOverlay nulls it but resetState keeps it.
     */
    private JLayeredPane layeredPane;
    /**
     * Non-null from showOverlay until resetState or disposeOverlay; isIndicatorShowing treats that
     * as a drag in progress.
     */
    private DropIndicator indicator;
    /**
     * Replaced in showOverlay when the drag starts on another TabbedContainer, so all later calls
     * act on that container.
     */
    private TabbedContainer dockingPane;
    /**
     * Tab pane the drag started from; package-visible so PopupMenuResetListener can clear it.
     */
    TabPane tabbedPane;
    /**
     * Dragged component, taken from tabbedPane at the drag index; its key is what the container
     * moves on drop.
     */
    Component targetComponent;
    /**
     * Glass pane visibility at drag start; the glass pane is hidden again only when this is false.
     */
    protected boolean glassPaneWasVisible;
    protected Cursor savedCursor;

    /**
     * Creates a new tab drop overlay.
     *
     * @param dockingManager the container whose tab panes take part in the drag.
     */
    public TabDropOverlay(TabbedContainer dockingManager) {
        this.dockingPane = dockingManager;
        // Registration happens at construction, so eventDispatched can run as soon as the object
        // exists.
        registerListener();
    }

    private void registerListener() {
        // When restricted or the property is set, no listener is added and eventDispatched never
        // runs; the drag methods still work when called directly.
        if (isDisabledByProperty()) return;
        try {
            AccessController.doPrivileged(new AwtListenerRegistrar(this));
        }
        catch (SecurityException e) {
            // A refused registration becomes an unchecked exception, so the constructor fails
            // rather than running without the listener.
            throw new RuntimeException(e);
        }
    }

    private boolean isDisabledByProperty() {
        // Any property value other than exactly "true" leaves the listener on.
        return SystemUtils.isRestricted() || "true".equals(SystemUtils.getProperty("jide.disableAWTEventListener", "false"));
    }

    /**
     * On a mouse click or press, activates the tab pane under the mouse and the tab panes that enclose it. On Escape or
     * Alt, ends a running drag.
     */
    public void eventDispatched(AWTEvent e) {
        // Only presses and clicks activate panes; findEventComponent also rejects drag, enter,
        // exit and release IDs.
        if (e.getID() == MouseEvent.MOUSE_CLICKED || e.getID() == MouseEvent.MOUSE_PRESSED) {
            // Presses on a component named "JideTabbedPane.close" are skipped so the close button
            // doesn't activate its pane; sources that aren't Components pass through.
            if (!(e.getSource() instanceof Component) || !"JideTabbedPane.close".equals(((Component) e.getSource()).getName())) {
                Component c = findEventComponent(e);
                if (c != null && c instanceof TabPane) {
                    TabPane tabPane = (TabPane) c;
                    Container parent = c.getParent();
                    // A pane held directly in a TabPaneContainer is activated itself; otherwise a
                    // top-level ancestor that is a DragContext supplies the container and the
                    // handle to activate.
                    if (parent instanceof TabPaneContainer) {
                        ((TabPaneContainer) parent).activate((TabHandle) tabPane);
                    }
                    else {
                        Container top = tabPane.getTopLevelAncestor();
                        if (top instanceof DragContext) {
                            TabPaneContainer tabbedPaneContainer = ((DragContext) top).getTabPaneContainer();
                            tabbedPaneContainer.activate(((DragContext) top).getTabHandle());
                        }
                    }
                    // activate the enclosing tab panes as well
                    while (c != null) {
                        c = ComponentResolver.findTabPane(c.getParent(), dockingPane);
                        if (c instanceof TabPane) {
                            parent = c.getParent();
                            if (parent instanceof TabPaneContainer) {
                                ((TabPaneContainer) parent).activate((TabHandle) (TabPane) c);
                            }
                        }
                    }
                }
            }
        }
        else if (e.getID() == KeyEvent.KEY_PRESSED && (((KeyEvent) e).getKeyCode() == KeyEvent.VK_ESCAPE || ((KeyEvent) e).getKeyCode() == KeyEvent.VK_ALT) && isIndicatorShowing()) {
            // Escape or Alt cancels a drag without moving the tab.
            resetState();
        }
    }

    /**
     * Maps an event to the tab pane it concerns: for mouse events it starts from the deepest
     * component under the pointer, for key events from the event's component.
     */
    private Component findEventComponent(AWTEvent e) {
        Component component = null;
        if (e instanceof MouseEvent) {
            int id = e.getID();
            // Accepted mouse events return from this branch; excluded mouse IDs fall through to
            // the final lookup with a null component.
            if (id != MouseEvent.MOUSE_DRAGGED && id != MouseEvent.MOUSE_ENTERED && id != MouseEvent.MOUSE_EXITED && id != MouseEvent.MOUSE_RELEASED) {
                MouseEvent mouseEvent = (MouseEvent) e;
                Component eventComponent = mouseEvent.getComponent();
                if (eventComponent == null) {
                    return null;
                }
                // The event's x and y are in the event component's space, which
                // getDeepestComponentAt expects.
                component = SwingUtilities.getDeepestComponentAt(eventComponent, mouseEvent.getX(), mouseEvent.getY());
                return ComponentResolver.findTabPane(component, dockingPane);
            }
        }
        else if (e instanceof KeyEvent && e.getSource() instanceof Component) {
            component = EventUtils.getComponent(e);
        }
        return ComponentResolver.findTabPane(component, dockingPane);
    }

    private JRootPane findRootPane() {
        // The search starts at the docking pane, so the overlay uses the window that holds the
        // container.
        Container parent = SwingUtilities.getAncestorOfClass(JRootPane.class, dockingPane); // get the top level container
        if (parent instanceof JRootPane) {
            return (JRootPane) parent;
        }
        else {
            // Raised when the container has no JRootPane ancestor.
            throw new RuntimeException("Cannot find top level container.");
        }
    }

    private JRootPane ensureRootPane() {
        // Re-resolved on every call instead of reusing the field, so the current ancestry is
        // always used.
        rootPane = findRootPane();
        return rootPane;
    }

    /**
     * Starts a drag for the tab at index in tabbedPane; a negative index leaves the overlay idle,
     * so later updates and finishDrag do nothing.
     */
    void showOverlay(Component component, TabPane tabbedPane, int index) {
        if (component instanceof TabbedContainer) {
            this.dockingPane = (TabbedContainer) component;
            // The drag is ignored unless the container allows both drag and drop and holds more
            // than one item.
            if (!(dockingPane.isDropAllowed() && dockingPane.isDragAllowed() && dockingPane.getItemCount() > 1)) {
                return;
            }
        }
        if (index >= 0) {
            if (this.dockingPane.isGlassPaneUsed()) {
                // Visibility is recorded first so finishDrag and resetState hide only a glass pane
                // this method showed.
                glassPaneWasVisible = ensureRootPane().getGlassPane().isVisible();
                if (!glassPaneWasVisible) {
                    savedCursor = ensureRootPane().getGlassPane().getCursor();
                    ensureRootPane().getGlassPane().setVisible(true);
                }
            }
            this.tabbedPane = tabbedPane;
            targetComponent = tabbedPane.getComponentAt(index);
            // A new indicator each drag; it stays hidden until updateDropIndicator finds a target.
            indicator = new DropIndicator(this.tabbedPane.getOwnerPane());
            indicator.setStyle(dockingPane.isAlternateIndicatorStyle() ? LEFT : CENTER);
            indicator.setVisible(false);
            layeredPane = ensureRootPane().getLayeredPane();
            // DRAG_LAYER keeps the indicator above ordinary content in the layered pane.
            layeredPane.add(indicator, JLayeredPane.DRAG_LAYER);
        }
    }

    /**
     * Bounds are computed in the source component's space and must be converted because the
     * indicator lives in the layered pane.
     */
    private Rectangle convertToLayeredPane(Rectangle rect, Component source) {
        return SwingUtilities.convertRectangle(source, rect, layeredPane);
    }

    private void repaintOverlay() {
        indicator.repaint();
        // The layered pane is repainted too, so the area the indicator just left is cleared.
        layeredPane.repaint();
    }

    /**
     * Updates the drop indicator based on the current mouse location.
     *
     * @param component the component the mouse is on.
     * @param x         the x position of the mouse, relative to the container.
     * @param y         the y position of the mouse, relative to the container.
     */
    void updateDropIndicator(Component component, int x, int y) {
        if (isIndicatorShowing()) {
            // x and y are in dockingPane coordinates; a null hit means the pointer is outside the
            // container.
            Component target = dockingPane.findComponentAt(x, y);
            if (target != null) {
                if (dockingPane.isGlassPaneUsed()) {
                    ensureRootPane().getGlassPane().setCursor(CursorUtils.getCursor(22));
                }
                TabPane tabPane = (TabPane) ComponentResolver.findTabPane(target, dockingPane); // the tab pane that contains the target
                // No tab pane above the hit component leaves the indicator as it was.
                if (tabPane == null) {
                    return;
                }
                // Hovering a pane's tab strip means the tab moves into that pane, marked with side
                // TOP.
                if (target.equals(((BasicJideTabbedPaneUI) tabPane.getUI()).getTabPanel())) {
                    // over the tab area: the tab moves into this pane
                    Rectangle contentsRect = tabPane.getBounds();
                    indicator.setVisible(true);
                    indicator.setDropValid(true);
                    indicator.setTargetPane(tabPane);
                    indicator.setSide(TOP);

                    // For TOP placement the rectangle starts below the tab strip; otherwise only
                    // the height shrinks. E.g. y=0, height=300, tab height 30: TOP gives y=30,
                    // height=270; any other placement gives y=0, height=270.
                    if (tabPane.getTabPlacement() == TOP) {
                        contentsRect.y += indicator.getTabHeight();
                        contentsRect.height -= indicator.getTabHeight();
                    }
                    else {
                        contentsRect.height -= indicator.getTabHeight();
                    }
                    indicator.setBounds(convertToLayeredPane(contentsRect, dockingPane));
                    repaintOverlay();
                }
                else {
                    // Converted to the tab pane's space because getDropSide tests positions within
                    // that pane.
                    Point where = SwingUtilities.convertPoint(dockingPane, x, y, tabPane);
                    int dropSide = ComponentResolver.getDropSide(tabPane,
                            where.x,
                            where.y);
                    // which sides accept a split depends on the number of panes and the orientation
                    boolean enableSouth = false;
                    boolean enableEast = false;
                    // With a single child both split sides are offered; otherwise only the side
                    // matching the split orientation, south for 0 and east for any other value.
                    if (dockingPane.isSplitAllowed()) {
                        if (dockingPane.getComponentCount() == 1) {
                            enableSouth = enableEast = true;
                        }
                        else if (dockingPane.getSplitOrientation() == 0) {
                            enableSouth = true;
                        }
                        else {
                            enableEast = true;
                        }
                    }

                    // No split when drops are disallowed, or when the hovered pane is the source
                    // pane holding only the dragged tab.
                    if (!dockingPane.isDropAllowed() || (tabbedPane.equals(tabPane) && tabbedPane.getTabCount() == 1)) {
                        enableSouth = enableEast = false;
                    }

                    if (dropSide == SOUTH) {
                        if (enableSouth) {
                            Rectangle contentsRect = tabPane.getBounds();
                            indicator.setVisible(true);
                            indicator.setDropValid(true);
                            indicator.setTargetPane(tabPane);
                            indicator.setSide(SOUTH);

                            // The indicator covers the lower half; e.g. y=100, height=301 gives
                            // y=250, height=150 by integer division.
                            contentsRect.y += contentsRect.height / 2;
                            contentsRect.height /= 2;
                            indicator.setBounds(convertToLayeredPane(contentsRect, dockingPane));
                            repaintOverlay();
                            return;
                        }
                    }

                    if (dropSide == EAST) {
                        if (enableEast) {
                            Rectangle contentsRect = tabPane.getBounds();
                            indicator.setVisible(true);
                            indicator.setDropValid(true);
                            indicator.setTargetPane(tabPane);
                            indicator.setSide(EAST);

                            // The indicator covers the right half; e.g. x=0, width=400 gives
                            // x=200, width=200.
                            contentsRect.x += contentsRect.width / 2;
                            contentsRect.width /= 2;
                            indicator.setBounds(convertToLayeredPane(contentsRect, dockingPane));
                            repaintOverlay();
                            return;
                        }
                    }

                    // hide indicator
                    indicator.setBounds(0, 0, 0, 0);
                    indicator.setVisible(false);
                    indicator.setDropValid(false);
                    // The target pane stays set while the drop is invalid, so finishDrag can still
                    // show the popup menu for it.
                    indicator.setTargetPane(tabPane);
                }
            }
            else {
                if (dockingPane.isGlassPaneUsed()) {
                    ensureRootPane().getGlassPane().setCursor(CursorUtils.getCursor(23));
                }

                // Outside the container the target is cleared, so a drop there shows no popup.
                indicator.setTargetPane(null);
                indicator.setVisible(false);
                indicator.setDropValid(false);
            }
        }
    }

    /**
     * Hides the drop indicator.
     */
    void hideIndicator() {
        // Restores the cursor but leaves the indicator in the layered pane, so the drag stays
        // active and a later update can show it again.
        if (dockingPane.isGlassPaneUsed()) {
            ensureRootPane().getGlassPane().setCursor(savedCursor);
        }
        if (indicator != null) {
            indicator.setVisible(false);
            indicator.setDropValid(false);
            indicator.setTargetPane(null);
        }
    }

    /**
     * Called when the tab is dropped. Moves the tab to the indicated place, or shows the popup menu when the drop is not
     * valid.
     *
     * @param component the component the popup menu is shown on.
     * @param point     the location of the popup menu.
     */
    void finishDrag(Component component, Point point) {
        // Outside a drag the drop is ignored.
        if (isIndicatorShowing()) {
            if (dockingPane.isGlassPaneUsed()) {
                if (!glassPaneWasVisible) {
                    ensureRootPane().getGlassPane().setVisible(glassPaneWasVisible);
                    ensureRootPane().getGlassPane().setCursor(savedCursor);
                }
            }

            // A valid drop moves the dragged component by key. SOUTH and EAST create a new group
            // just after the target's group, e.g. target group 2 gives index 3, with 0 for south
            // and 1 for east; TOP moves it into the target's group.
            if (indicator != null && indicator.isDropValid()) {
                Component appearingComponent = indicator.getTargetPane();
                if (indicator.getSide() == SOUTH) {
                    dockingPane.moveToNewGroup(getComponentKey(targetComponent), dockingPane.indexOfGroup(appearingComponent) + 1, 0);
                }
                else if (indicator.getSide() == EAST) {
                    dockingPane.moveToNewGroup(getComponentKey(targetComponent), dockingPane.indexOfGroup(appearingComponent) + 1, 1);
                }
                else if (indicator.getSide() == TOP) {
                    dockingPane.moveToGroup(getComponentKey(targetComponent), dockingPane.indexOfGroup(appearingComponent));
                }
            }
            else if (indicator != null) {
                // An invalid drop over a pane offers the popup menu instead; over no pane nothing
                // is shown.
                if (!indicator.isDropValid()) {
                    if (indicator.getTargetPane() != null) {
                        showPopupMenu(component, point, (TabPane) indicator.getTargetPane(), targetComponent, false);
                    }
                }
            }
            // Every drop, moved or not, ends the drag here.
            disposeOverlay();
        }
    }

    /**
     * Builds the menu through the container's populate and customize hooks and shows it only if it
     * has items; the added listener clears drag state when the menu closes.
     */
    public void showPopupMenu(Component component, Point point, final TabPane tabPane, Component target, boolean addCurrentAction) {
        if (dockingPane.isPopupMenuAllowed()) {
            JPopupMenu popup = new PivotAllPosition();

            dockingPane.populatePopupMenu(popup, target, tabbedPane, tabPane, addCurrentAction);

            popup.addPopupMenuListener(new PopupMenuResetListener(this));

            dockingPane.customizePopupMenu(popup, getComponentKey(target), tabPane, addCurrentAction);

            if (popup.getComponentCount() > 0) {
                // Keeps the menu inside the container: past the right edge it shifts left by its
                // width, past the bottom up by its height, each clamped at 0. E.g. width 500,
                // point.x 450, menu 120 wide: 570 is not below 500, so x becomes 330. The caller's
                // point is changed in place.
                if (point.x + popup.getPreferredSize().width < dockingPane.getWidth()) {
                    if (point.y + popup.getPreferredSize().height < dockingPane.getHeight()) {
                        popup.show(component, point.x, point.y);
                    }
                    else {
                        point.y -= popup.getPreferredSize().height;
                        if (point.y < 0) {
                            point.y = 0;
                        }
                        popup.show(component, point.x, point.y);
                    }
                }
                else {
                    point.x -= popup.getPreferredSize().width;
                    if (point.x < 0) {
                        point.x = 0;
                    }
                    if (point.y + popup.getPreferredSize().height < dockingPane.getHeight()) {
                        popup.show(component, point.x, point.y);
                    }
                    else {
                        point.y -= popup.getPreferredSize().height;
                        if (point.y < 0) {
                            point.y = 0;
                        }
                        popup.show(component, point.x, point.y);
                    }
                }
            }
        }
    }

    private boolean isIndicatorShowing() {
        return indicator != null;
    }

    /**
     * Cancels a drag: restores the glass pane when this drag showed it and removes the indicator,
     * keeping layeredPane.
     */
    private void resetState() {
        if (dockingPane.isGlassPaneUsed()) {
            if (!glassPaneWasVisible) {
                ensureRootPane().getGlassPane().setVisible(glassPaneWasVisible);
                ensureRootPane().getGlassPane().setCursor(savedCursor);
            }
        }
        if (indicator != null) {
            indicator.setVisible(false);
            layeredPane.remove(indicator);
            indicator = null;
            layeredPane.repaint();
            tabbedPane = null;
            targetComponent = null;
        }
    }

    public String getComponentKey(Component component) {
        // moveToGroup, moveToNewGroup and customizePopupMenu take keys rather than components, so
        // all lookups go through the container.
        return dockingPane.getComponentKey(component);
    }

    /**
     * Requires an active drag: indicator and layeredPane must be non-null, which finishDrag
     * ensures before calling.
     */
    private void disposeOverlay() {
        indicator.setVisible(false);
        layeredPane.remove(indicator);
        indicator = null;
        layeredPane = null;
        tabbedPane = null;
        targetComponent = null;
    }

}
