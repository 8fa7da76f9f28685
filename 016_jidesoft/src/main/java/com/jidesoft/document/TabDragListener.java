/*
 * Handles mouse input on a tabbed document group. A left-button press snapshots the tab bounds and
 * hands the pressed tab to a drag handler taken from the pane. Drags inside the tab panel reorder
 * tabs in place, drags elsewhere are passed on in pane coordinates, and popup triggers open a
 * context menu for the tab under the mouse. The owning pane and handler are resolved lazily on the
 * first press, enter or exit and then kept, and dispose drops these references.
 */
package com.jidesoft.document;

import com.jidesoft.plaf.JideTabbedPaneUI;
import com.jidesoft.swing.JideTabbedPane;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

class TabDragListener extends MouseInputAdapter implements SwingConstants {
    private JComponent component;
    private DocumentPane pane;
    private c dragHandler;
    private boolean dragActive = false;
    /**
     * Tab rectangles captured at press time; the drag code hit-tests against these rather than
     * against live bounds.
     */
    private Rectangle[] tabBounds;

    public TabDragListener(JComponent component) {
        this.component = component;
    }

    public void dispose() {
        component = null;
        pane = null;
        tabBounds = null;
        dragHandler = null;
    }

    @Override
    public void mousePressed(MouseEvent event) {
        if (event.isPopupTrigger()) {
            showPopupMenu(event);
        }
        else if (SwingUtilities.isLeftMouseButton(event)) {
            if (pane == null) {
                // The pane is taken from the component's parent the first time, and dragHandler is
                // fetched from it at the same moment so that the two stay paired.
                pane = (DocumentPane) component.getParent();
                dragHandler = pane.p();
            }

            if (pane != null && pane.isReorderAllowed()) {
                TdiGroup tabbedPane = (TdiGroup) component;
                dragHandler.a(pane, tabbedPane, tabbedPane.getUI().tabForCoordinate(tabbedPane, event.getX(), event.getY()));
                tabBounds = new Rectangle[tabbedPane.getTabCount()];

                for (int i = 0; i < tabBounds.length; ++i) {
                    tabBounds[i] = tabbedPane.getUI().getTabBounds(tabbedPane, i);
                }

            }
        }
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        if (SwingUtilities.isLeftMouseButton(event)) {
            if (pane == null) {
                return;
            }

            if (pane.isReorderAllowed()) {
                final JideTabbedPane source = (JideTabbedPane) event.getSource();
                final Component tabPanel = ((JideTabbedPaneUI) source.getUI()).getTabPanel();
                final Point convertPoint = SwingUtilities.convertPoint((Component) event.getSource(), event.getPoint(), tabPanel);

                if (tabPanel.contains(convertPoint)) {
                    // Dragging inside the tab area reorders the tabs instead of moving the document
                    dragHandler.g();
                    TdiGroup tabbedPane = (TdiGroup) DropZoneHelper.findGroupAncestor((Component) event.getSource(), pane);
                    if (tabbedPane == null) {
                        return;
                    }

                    boolean isSource = tabbedPane == event.getSource();
                    // Reordering applies only when the drag event comes from the group itself, the
                    // group has at least two tabs and a press has stored bounds.
                    if (isSource && tabbedPane.getTabCount() > 1 && tabBounds != null) {
                        int targetIndex = -1;

                        // Picks the first stored tab rectangle that contains the point; with three
                        // tabs and the first selected, a point inside tab 2's rectangle gives
                        // targetIndex 2, and the selected tab moves to index 2.
                        for (int i = 0; i < tabBounds.length; ++i) {
                            boolean contains = tabBounds[i].contains(event.getPoint());
                            if (contains) {
                                targetIndex = i;
                                break;
                            }
                        }

                        if (targetIndex != -1) {
                            if (targetIndex == tabbedPane.getSelectedIndex()) {
                                return;
                            }

                            DocumentComponent selectedDocument = pane.getDocument(pane.getNameOf(tabbedPane.getSelectedDocument()));
                            DocumentComponent targetDocument = pane.getDocument(pane.getNameOf(tabbedPane.getDocumentAt(targetIndex)));
                            boolean movable = selectedDocument.allowMoving();
                            if (!movable) {
                                return;
                            }

                            // Unless the pane allows dragging past unmovable documents, the
                            // document at the target must itself allow moving.
                            boolean passUnmovable = pane.isDragPassUnmovableAllowed();
                            if (!passUnmovable) {
                                movable = targetDocument.allowMoving();
                                if (!movable) {
                                    return;
                                }
                            }

                            // The move is bracketed by calls to a on the selected document, with
                            // 6004 before and 6005 after.
                            selectedDocument.a(6004);
                            tabbedPane.moveSelectedTabTo(targetIndex);

                            // Titles are refreshed for every tab, since the move changes the
                            // positions of the tabs.
                            for (int i = 0; i < tabbedPane.getTabCount(); ++i) {
                                Component tabComponent = tabbedPane.getComponentAt(i);
                                String name = pane.getNameOf(tabComponent);
                                DocumentComponent document = pane.getDocument(name);
                                tabbedPane.updateTitle(document);
                            }

                            selectedDocument.a(6005);

                        }
                    }
                    // Drags inside the tab panel always end here, so they never reach the handler
                    // below.
                    return;
                }
            }

            // Outside the tab panel, or when reordering is not allowed, the point is converted to
            // pane coordinates before it is passed to the handler.
            Point point = SwingUtilities.convertPoint((Component) event.getSource(), event.getX(), event.getY(), pane);
            if (pane == null) {
                return;
            }

            dragHandler.a(pane, point.x, point.y);
        }

    }

    @Override
    public void mouseReleased(MouseEvent event) {
        if (event.isPopupTrigger()) {
            showPopupMenu(event);
        }
        else if (SwingUtilities.isLeftMouseButton(event)) {
            if (pane == null) {
                return;
            }

            // When dragActive is set, the release only clears it; otherwise the handler gets the
            // source and the point in source coordinates.
            if (dragActive) {
                dragActive = false;
                return;
            }

            dragHandler.a((Component) event.getSource(), event.getPoint());
        }

    }

    @Override
    public void mouseMoved(MouseEvent event) {
    }

    @Override
    public void mouseEntered(MouseEvent event) {
        // Resolves the pane only once; a group whose parent is not a DocumentPane is cast as lying
        // in a floating window, and the pane comes from its FloatingDocumentContainer.
        if (pane != null) {
            return;
        }

        Component parent = component.getParent();
        if (!(parent instanceof DocumentPane)) {
            pane = ((FloatingDocumentContainer) component.getTopLevelAncestor()).getDocumentPane();
            dragHandler = pane.p();
            return;
        }

        pane = (DocumentPane) parent;
        dragHandler = pane.p();
    }

    @Override
    public void mouseExited(MouseEvent event) {
        if (pane == null) {
            pane = (DocumentPane) component.getParent();
            dragHandler = pane.p();
        }

        if (pane == null) {
            return;
        }

        // Leaving the group resets the pane's cursor to the default.
        pane.setCursor(Cursor.getDefaultCursor());
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.isPopupTrigger()) {
            showPopupMenu(event);
        }
    }

    private void showPopupMenu(MouseEvent event) {
        Component source = (Component) event.getSource();
        TdiGroup group = (TdiGroup) DropZoneHelper.findGroupAncestor(source, pane);
        if (group == null) {
            return;
        }

        // A negative index means no tab is under the mouse, and an index past the tab count is
        // ignored too, so a menu opens only for an existing tab.
        int index = group.getTabAtLocation(event.getX(), event.getY());
        if (index < 0) {
            return;
        }

        if (index < group.getTabCount()) {
            Component component = group.getComponentAt(index);
            dragHandler.showContextMenu(source, event.getPoint(), group, component, true);
        }
    }
}
