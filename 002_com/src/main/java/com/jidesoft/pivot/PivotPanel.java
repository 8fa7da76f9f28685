/*
 * Scrollable panel that hands one shared key handler to each child component as it is added and
 * takes it back on removal. A separate list of header columns, filled by addItem, sets the scroll
 * step; width follows the viewport and height does not, so scrolling is vertical.
 */
package com.jidesoft.pivot;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * A scrollable panel holding header columns. It adds its key listener to every child component.
 */
public class PivotPanel extends JPanel implements ContainerListener, Scrollable {
    KeyHandler keyHandler;
    /**
     * Header columns in the order added; kept apart from the child components, so clearItems
     * leaves the children in place.
     */
    List items;

    public PivotPanel() {
        keyHandler = new KeyHandler(this);
        addContainerListener(this);
        items = new Vector();
    }

    public List getItems() {
        return items;
    }

    public void addItem(HeaderColumn column) {
        items.add(column);
    }

    public void clearItems() {
        items.clear();
    }

    public void componentAdded(ContainerEvent e) {
        e.getChild().addKeyListener(keyHandler);
    }

    public void componentRemoved(ContainerEvent e) {
        e.getChild().removeKeyListener(keyHandler);
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        // One step scrolls by the height of the first header column; with no columns it falls back
        // to 40 pixels.
        return (PivotNode.mode == 0 ? items != null : true) ? (items.size() > 0
                ? ((HeaderColumn) items.get(0)).getSize().height : 40) : 40;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        return getSize().height;
    }

    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
