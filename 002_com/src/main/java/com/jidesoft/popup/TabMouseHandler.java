package com.jidesoft.popup;

import com.jidesoft.plaf.JideTabbedPaneUI;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/**
 * Standard handler for mouse events inside a TabbedContainer.
 */
class TabMouseHandler extends MouseInputAdapter implements SwingConstants {

    /**
     * The tabbedContainer is found lazily, on enter, press or exit, and dropOverlay is always
     * taken from it.
     */
    private JComponent component;
    private boolean dragging = false;
    private TabDropOverlay dropOverlay;
    private Rectangle[] tabBounds;
    private TabbedContainer tabbedContainer;

    /**
     * Constructs a new TabMouseHandler for the given component.
     * 
     * @param component the component to attach this handler to
     */
    public TabMouseHandler(JComponent component) {
        this.component = component;
    }

    /**
     * Handles mouse press events, showing the drop overlay and recording tab
     * bounds.
     * 
     * @param event the mouse event
     */
    public void mousePressed(MouseEvent event) {
        int flag = DragContext.flag;
        if (flag == 0) {
            if (event.isPopupTrigger()) {
                this.handlePopup(event);
                return;
            }
            boolean leftButton = SwingUtilities.isLeftMouseButton(event);
            if (!leftButton) {
                return;
            }
        }

        if (flag == 0) {
            if (tabbedContainer == null) {
                // This runs when a press arrives before any mouseEntered. It resolves the
                // container the same way mouseEntered does.
                Container parent = component.getParent();
                tabbedContainer = parent instanceof TabbedContainer ? (TabbedContainer) parent : ((DragContext) component.getTopLevelAncestor()).getTabbedContainer();
                dropOverlay = tabbedContainer.getDropOverlay();
            }
            if (tabbedContainer == null) {
                return;
            }
        }

        TabPane tabPane = (TabPane) component;

        // The overlay is shown on every left press, even when dragging is disabled.
        dropOverlay.showOverlay(tabbedContainer, tabPane, tabPane.getUI().tabForCoordinate(tabPane, event.getX(), event.getY()));
        boolean dragEnabled = tabbedContainer.isDragEnabled();
        if (flag == 0) {
            if (!dragEnabled) {
                return;
            }
            // Tab bounds are captured once per press. mouseDragged tests the pointer against this
            // snapshot, not the live layout.
            tabBounds = new Rectangle[tabPane.getTabCount()];
        }

        for (int m = 0; m < tabBounds.length; ++m) {
            tabBounds[m] = tabPane.getUI().getTabBounds(tabPane, m);
            if (flag != 0) {
                break;
            }
        }

    }

    /**
     * Handles mouse drag events, updating the drop indicator and moving tab
     * handles between groups.
     * 
     * @param event the mouse event
     */
    public void mouseDragged(MouseEvent event) {
        int flag = DragContext.flag;
        if (!SwingUtilities.isLeftMouseButton(event)) {
            return;
        }
        if (flag == 0) {
            if (tabbedContainer == null) {
                return;
            }
        }

        Component contentContainer = component;
        if (flag == 0) {
            if (tabbedContainer.isDragEnabled()) {
                // A drag that stays inside the tab panel merges tabs and returns. A drag outside
                // the panel falls through and updates the drop indicator.
                contentContainer = ((JideTabbedPaneUI) ((JideTabbedPane) event.getSource()).getUI()).getTabPanel();
                Point sourcePoint = javax.swing.SwingUtilities.convertPoint((Component) event.getSource(), event.getPoint(), contentContainer);
                if (!contentContainer.contains(sourcePoint)) {
                    contentContainer = (Component) event.getSource();
                } else {
                    dropOverlay.hideIndicator();
                    TabPane sourcePane = (TabPane) ComponentResolver.findContainerAncestor((Component) event.getSource(), this.tabbedContainer);
                    if (sourcePane == null) {
                        return;
                    }

                    // Merging needs the pane itself as the source, at least two tabs and the
                    // bounds from the last press.
                    if (event.getSource() == sourcePane && sourcePane.getTabCount() > 1 && tabBounds != null) {
                        int sourceIndex = -1;

                        for (int index = 0; index < tabBounds.length; ++index) {
                            if (tabBounds[index].contains(event.getPoint())) {
                                sourceIndex = index;
                                break;
                            }
                        }

                        if (sourceIndex == -1) {
                            return;
                        }

                        // Dragging over the tab that is already selected does nothing.
                        if (sourceIndex != sourcePane.getSelectedIndex()) {
                            TabGroup moveFrom = tabbedContainer.getGroup(tabbedContainer.getKey(sourcePane.getSelectedTabComponent()));
                            TabGroup moveTo = tabbedContainer.getGroup(tabbedContainer.getKey(sourcePane.getTabComponent(sourceIndex)));
                            // The source group must accept drops. The target group must also
                            // accept them unless the container is locked.
                            if (!moveFrom.isDroppable()) {
                                return;
                            }
                            if (!tabbedContainer.isLocked() && !moveTo.isDroppable()) {
                                return;
                            }
                            // event sent before the tabs are merged
                            moveFrom.notifyEvent(6004);
                            sourcePane.selectTab(sourceIndex);

                            // Each tab is moved into the target group.
                            for (int index = sourcePane.getTabCount() - 1; index >= 0; --index) {
                                Component tabComponent = sourcePane.getComponentAt(index);
                                sourcePane.moveTabTo(moveTo);
                            }

                            // event sent after the tabs are merged
                            moveFrom.notifyEvent(6005);
                        }
                    }
                    return;
                }
            } else {
                contentContainer = (Component) event.getSource();
            }
        }

        // updateDropIndicator expects coordinates relative to the tabbedContainer, so the point is
        // converted from whichever component it was measured in.
        Point sourcePoint1 = javax.swing.SwingUtilities.convertPoint(contentContainer, event.getX(), event.getY(), tabbedContainer);
        if (flag == 0) {
            if (tabbedContainer == null) {
                return;
            }
        }

        dropOverlay.updateDropIndicator(tabbedContainer, sourcePoint1.x, sourcePoint1.y);
    }

    /**
     * Handles mouse release events, finishing the drag and cleaning up visuals.
     * 
     * @param event the mouse event
     */
    public void mouseReleased(MouseEvent event) {
        int flag = DragContext.flag;
        if (flag == 0) {
            if (event.isPopupTrigger()) {
                this.handlePopup(event);
                return;
            }
            boolean leftButton = SwingUtilities.isLeftMouseButton(event);

            if (!leftButton) {
                return;
            }
            if (tabbedContainer == null) {
                return;
            }
            // A release that ends a drag only clears the flag and skips finishDrag.
            if (dragging) {
                dragging = false;
                return;
            }
        }

        dropOverlay.finishDrag((Component) event.getSource(), event.getPoint());
    }

    /**
     * No-op for mouse moved events.
     * 
     * @param event ignored
     */
    public void mouseMoved(MouseEvent event) {
    }

    /**
     * Handles mouse enter events, resolving the TabbedContainer for the
     * component.
     * 
     * @param event the mouse event
     */
    public void mouseEntered(MouseEvent event) {
        int flag = DragContext.flag;
        Container comp = tabbedContainer;
        if (flag == 0) {
            if (comp != null) {
                return;
            }

            comp = component.getParent();
        }

        if (flag == 0) {
            if (!(comp instanceof TabbedContainer)) {
                // When the parent is not a TabbedContainer, the top-level ancestor is expected to
                // be a DragContext, and the container is taken from it.
                tabbedContainer = ((DragContext) component.getTopLevelAncestor()).getTabbedContainer();
                dropOverlay = tabbedContainer.getDropOverlay();
                return;
            }
            tabbedContainer = (TabbedContainer) comp;
        }

        if (flag != 0) {
            tabbedContainer = ((DragContext) component.getTopLevelAncestor()).getTabbedContainer();
        }

        dropOverlay = tabbedContainer.getDropOverlay();
    }

    /**
     * Handles mouse exit events, resetting the cursor.
     * 
     * @param event the mouse event
     */
    public void mouseExited(MouseEvent event) {
        int flag = DragContext.flag;
        if (flag == 0) {
            if (tabbedContainer == null) {
                Container parent = component.getParent();
                tabbedContainer = parent instanceof TabbedContainer ? (TabbedContainer) parent : ((DragContext) component.getTopLevelAncestor()).getTabbedContainer();
                dropOverlay = tabbedContainer.getDropOverlay();
            }

            if (tabbedContainer == null) {
                return;
            }
        }

        tabbedContainer.setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Handles mouse click events, showing a popup menu on a popup trigger.
     * 
     * @param event the mouse event
     */
    public void mouseClicked(MouseEvent event) {
        if (event.isPopupTrigger()) {
            this.handlePopup(event);
        }
    }

    /**
     * Handles a popup trigger, showing the drop overlay's popup menu for the
     * tab under the cursor.
     * 
     * @param event the mouse event that triggered the popup
     */
    private void handlePopup(MouseEvent event) {
        int flag = DragContext.flag;
        Component source = (Component) event.getSource();
        TabPane tabPane = (TabPane) ComponentResolver.findContainerAncestor(source, this.tabbedContainer);
        if (flag == 0) {
            if (tabPane == null) {
                return;
            }
        }

        int tabIndex = tabPane.tabAt(event.getX(), event.getY());
        if (flag == 0) {
            // Indexes outside 0 to tabCount-1 are ignored, so no menu is shown away from a tab.
            if (tabIndex < 0) {
                return;
            }
        }

        if (flag == 0) {
            if (tabIndex >= tabPane.getTabCount()) {
                return;
            }
        }

        Component tabComp = tabPane.getComponentAt(tabIndex);
        dropOverlay.showPopupMenu(source, event.getPoint(), tabPane, tabComp, true);
    }
}
