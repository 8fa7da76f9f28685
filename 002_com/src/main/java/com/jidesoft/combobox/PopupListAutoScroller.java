/*
 * Gives com.jidesoft.swing.s its list behaviour for a ch panel. a(int) jumps the selection to the
 * row at the top or bottom edge of listPanel.p, b(int) steps the selection by one row and scrolls
 * it into view, and a(MouseEvent, boolean) selects the row under the mouse. In both direction
 * methods, 0 or 2 takes the upward branch and any other value the downward one.
 */
package com.jidesoft.combobox;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Auto-scroller of the popup list of {@link ch}. It moves the list selection while the list scrolls
 * and follows the mouse over the list.
 */
class PopupListAutoScroller extends com.jidesoft.swing.s {
    final ch listPanel;

    PopupListAutoScroller(ch listPanel, Component findMe) {
        super(findMe);
        this.listPanel = listPanel;
    }

    @Override
    public void a(int direction) {
        boolean l = dh.l;
        if ((!l && direction == 0) || direction == 2) {
            // The point (1, 1) of listPanel.p is converted into listPanel.a's coordinates, so the
            // row at the top edge becomes selected.
            Point p = SwingUtilities.convertPoint(listPanel.p, new Point(1, 1), listPanel.a);
            int first = listPanel.a.locationToIndex(p);
            listPanel.a.setSelectedIndex(first);
            if (!l) {
                return;
            }
        }
        // select the row at the bottom of the visible area
        Dimension size = listPanel.p.getSize();
        // The point sits 3 px above the bottom of listPanel.p, so y = 97 for a height of 100.
        Point p = SwingUtilities.convertPoint(listPanel.p, new Point(1, size.height - 1 - 2), listPanel.a);
        int last = listPanel.a.locationToIndex(p);
        listPanel.a.setSelectedIndex(last);
    }

    @Override
    public void b(int direction) {
        boolean l = dh.l;
        if (l || direction == 0 || direction == 2) {
            int index = l ? direction : listPanel.a.getSelectedIndex();
            if (l) {
                listPanel.a.ensureIndexIsVisible(index - 1);
            }
            else if (index > 0) {
                listPanel.a.setSelectedIndex(index - 1);
                listPanel.a.ensureIndexIsVisible(index - 1);
            }
            if (!l) {
                return;
            }
        }
        int index = listPanel.a.getSelectedIndex();
        int last = listPanel.a.getModel().getSize() - 1;
        if (!l) {
            // Stepping down stops at the last row; with no selection, -1 moves to row 0, and an
            // empty model (last = -1) returns at once.
            if (index >= last) {
                return;
            }
            listPanel.a.setSelectedIndex(index + 1);
        }
        listPanel.a.ensureIndexIsVisible(index + 1);
    }

    @Override
    public void a(MouseEvent mouseevent, boolean flag) {
        boolean l = dh.l;
        Point point = mouseevent.getPoint();
        if (!l && listPanel.a == null) {
            return;
        }
        int newIndex = listPanel.a.locationToIndex(point);
        // When locationToIndex gives -1, a point above the list maps to row 0 and any other point
        // to listPanel.i.getSize() - 1.
        if (!l && newIndex == -1) {
            if (point.y < 0)
                newIndex = 0;
            else {
                newIndex = listPanel.i.getSize() - 1;
            }
        }
        if (l ? newIndex != -1 : listPanel.a.getSelectedIndex() != newIndex) {
            // The flag is set only around setSelectedIndex, so PopupListSelectionHandler2 sees it
            // during that selection event and does not commit a rollover; it is cleared right
            // after.
            listPanel.a.putClientProperty("PopupPanel.selectedByMouseRollover", true);
            listPanel.a.setSelectedIndex(newIndex);
            if (l) {
                listPanel.a.ensureIndexIsVisible(newIndex);
                return;
            }
            listPanel.a.putClientProperty("PopupPanel.selectedByMouseRollover", null);
            // flag decides whether the new row is scrolled into view.
            if (flag)
                listPanel.a.ensureIndexIsVisible(newIndex);
        }
    }
}
