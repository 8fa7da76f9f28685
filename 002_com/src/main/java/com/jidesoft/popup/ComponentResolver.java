package com.jidesoft.popup;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * Utility class for resolving component positions and ancestors during tab
 * dragging.
 */
class ComponentResolver {

    /**
     * Determines which edge zone of a component the given coordinates fall in.
     * 
     * @param component the component
     * @param x X coordinate
     * @param y Y coordinate
     * @return the {@link SwingConstants} direction of the edge zone
     * ({@code WEST}, {@code EAST}, {@code NORTH} or {@code SOUTH}), or 0 if the
     * point is in no edge zone
     */
    static int getEdgeZone(Component component, int x, int y) {
        int flag = DragContext.flag;
        // Each side zone is a third of the size, capped at 20 pixels: a width of 45 gives 15, a
        // width of 90 gives 20.
        int threshold = Math.min(20, component.getWidth() / 3);
        int tableZone = Math.min(20, component.getHeight() / 3);
        int left = 0;
        int adjTop = 0;
        int width = component.getWidth();
        int height = component.getHeight();
        if (flag == 0) {
            // The tab strip of a JideTabbedPane is kept out of the edge zones, so a point over the
            // tabs can only count as an edge from outside that strip.
            if (component instanceof JideTabbedPane) {
                // tabs at the bottom shrink the usable height
                if (((JideTabbedPane) component).getTabPlacement() == SwingConstants.BOTTOM) {
                    height -= ((JideTabbedPane) component).n();
                }
                // tabs at the top move the usable area down
                if (((JideTabbedPane) component).getTabPlacement() == SwingConstants.TOP) {
                    adjTop += ((JideTabbedPane) component).n();
                }
            }
        }
        // WEST and EAST are tested before NORTH and SOUTH, so a point in a corner resolves to a
        // side edge.
        if (flag == 0) {
            if (x >= left && x < threshold) {
                if (y >= adjTop) {
                    if (y < height) {
                        return SwingConstants.WEST;
                    }
                }
            }
        }
        if (flag == 0) {
            if (x >= width - threshold && x < width) {
                if (y >= adjTop) {
                    if (y <= height) {
                        return SwingConstants.EAST;
                    }
                }
            }
        }
        if (flag == 0) {
            if (y >= adjTop && y < adjTop + tableZone) {
                if (x >= left) {
                    if (x < width) {
                        return SwingConstants.NORTH;
                    }
                }
            }
        }
        if (flag == 0) {
            if (y >= height - tableZone && y < height) {
                if (x >= left) {
                    if (x <= width) {
                        return SwingConstants.SOUTH;
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Finds the nearest component, starting with the given one and walking up
     * its parents, that belongs to the given TabbedContainer.
     * 
     * @param component the child component
     * @param container the TabbedContainer to match ancestors against
     * @return the matching component, or {@code null} if none found
     */
    static Component findContainerAncestor(Component component, TabbedContainer container) {
        int flag = DragContext.flag;
        if (flag == 0) {
            if (component == null) {
                return null;
            }
        }
        // The walk starts with the component itself, so a matching component is returned
        // unchanged.
        Component parent = component;

        while (true) {
            if (belongsToContainer(parent, container)) {
                return parent;
            }
            parent = parent.getParent();
            if (parent == null) {
                return null;
            }
        }
    }

    /**
     * Checks whether the given component belongs to the specified
     * TabbedContainer.
     * 
     * <p>
     * A component belongs to a container if it is a {@link TabHandle} whose
     * parent is the given container, or if its top-level ancestor is a
     * {@link DragContext} associated with that container.
     * 
     * @param component the component to test
     * @param container the container to match against
     * @return {@code true} if the component belongs to the given container
     */
    private static boolean belongsToContainer(Component component, TabbedContainer container) {
        int flag = DragContext.flag;
        if (flag == 0) {
            if (component instanceof TabHandle) {
                Container parent = component.getParent();
                if (flag == 0) {
                    if (parent == container) {
                        return true;
                    }
                    // A TabHandle whose direct parent is another container can still match,
                    // through its top-level ancestor.
                    parent = ((JComponent) component).getTopLevelAncestor();
                }

                if (flag == 0) {
                    // The top-level ancestor must be a DragContext, and its container must be the
                    // given one; otherwise there is no match.
                    if (!(parent instanceof DragContext)) {
                        return false;
                    }
                    parent = ((JComponent) component).getTopLevelAncestor();
                }
                if (flag == 0) {
                    if (((DragContext) parent).getTabbedContainer() != container) {
                        return false;
                    }
                }
                return true;
            }
        }
        // Only a TabHandle can ever belong to a container.
        return false;
    }
}
