/*
 * Maps points and components to document-pane structure for drag and drop. getDropRegion sorts a
 * point into an edge zone of a component. findGroupAncestor, findOuterGroup and getDocumentPane2
 * walk the parent chain to find which document group, and which pane, a component belongs to. A
 * group counts as part of a pane when it is a direct child of the pane, or when it sits in a
 * FloatingDocumentContainer whose document pane is that pane.
 */
package com.jidesoft.document;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;

class DropZoneHelper {

    // Returns the SwingConstants side (NORTH, EAST, SOUTH or WEST) whose drop zone contains the point, or 0.
    static int getDropRegion(Component component, int x, int y) {
        // Each zone is 20 pixels deep but shrinks to a third of the component's size on small
        // components; a 300 by 45 component gives a width of 20 and a height of 15.
        int dropRegionWidth = Math.min(20, component.getWidth() / 3);
        int dropRegionHeight = Math.min(20, component.getHeight() / 3);

        int left = 0;
        int top = 0;
        int right = component.getWidth();
        int bottom = component.getHeight();
        // The band covered by tabs is cut from the vertical
        // range of the zones.
        if (component instanceof JideTabbedPane) {
            JideTabbedPane tabbedPane = (JideTabbedPane) component;
            switch (tabbedPane.getTabPlacement()) {
                case JideTabbedPane.TOP:
                    top += tabbedPane.getTabHeight();
                    break;
                case JideTabbedPane.BOTTOM:
                    bottom -= tabbedPane.getTabHeight();
                    break;
            }
        }

        // The side zones are tested first, so a corner point is reported as WEST (7) or EAST (3)
        // rather than NORTH or SOUTH. With top placement and a tab height of 25 on a 300 by 200
        // component, a point at (5, 10) lies above top, fails every test and gives 0.
        if (x >= left && x < dropRegionWidth && y >= top && y < bottom) {
            return 7;
        }
        else if (x >= right - dropRegionWidth && x < right && y >= top && y <= bottom) {
            return 3;
        }
        else if (y >= top && y < top + dropRegionHeight && x >= left && x < right) {
            return 1;
        }
        else {
            return y >= bottom - dropRegionHeight && y < bottom && x >= left && x <= right ? 5 : 0;
        }
    }

    /**
     * Walks from the source itself up the parent chain and returns the first document group that
     * belongs to the pane, or null if there is none.
     */
    static Component findGroupAncestor(Component source, DocumentPane pane) {
        for (Component component = source; component != null; component = component.getParent()) {
            if (isInPane(component, pane)) {
                return component;
            }
        }

        return null;
    }

    // Returns the ancestor (or the source itself) that sits directly inside a document group of the pane.
    static Component findOuterGroup(Component source, DocumentPane pane) {
        // Returns null when a component with no parent is reached before any group of the pane is
        // found.
        for (Component component = source; component != null; component = component.getParent()) {
            Container parent = component.getParent();
            if (parent == null) {
                return null;
            }
            if (isInPane(parent, pane)) {
                return component;
            }
        }

        return null;
    }

    private static boolean isInPane(Component component, DocumentPane pane) {
        if (!(component instanceof IDocumentGroup)) {
            return false;
        }
        else if (component.getParent() == pane) {
            return true;
        }
        else {
            // A group not placed directly in the pane counts only when its window is a
            // FloatingDocumentContainer owned by that same pane.
            Component topLevelAncestor = ((JComponent) component).getTopLevelAncestor();
            if (!(topLevelAncestor instanceof FloatingDocumentContainer)) {
                return false;
            }
            else {
                return ((FloatingDocumentContainer) topLevelAncestor).getDocumentPane() == pane;
            }
        }
    }

    static DocumentPane getDocumentPane2(IDocumentGroup group) {
        if (!(group instanceof JComponent)) {
            return null;
        }
        else if (((JComponent) group).getParent() instanceof DocumentPane) {
            return (DocumentPane) ((Component) group).getParent();
        }
        else {
            Component topLevelAncestor = ((JComponent) group).getTopLevelAncestor();
            if (!(topLevelAncestor instanceof FloatingDocumentContainer)) {
                return null;
            }
            return ((FloatingDocumentContainer) topLevelAncestor).getDocumentPane();
        }
    }
}
