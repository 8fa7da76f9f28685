/*
 * Watches drop location changes on a tree table and expands the node near the drop row, either
 * after a Swing timer delay or at once. The shared dropTimer field is stopped on each row change,
 * so an earlier hover's pending expansion is cancelled before a new one is scheduled.
 */
package com.jidesoft.grid;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.Timer;

class DropHoverListener implements PropertyChangeListener {
    Timer dropTimer;
    final TreeTable tree;

    DropHoverListener(TreeTable t) {
        tree = t;

    }

    public void propertyChange(PropertyChangeEvent evt) {
        int row;
        if (evt.getNewValue() instanceof JTable.DropLocation) {
            row = ((JTable.DropLocation) evt.getNewValue()).getRow();
        }
        else {
            return;
        }

        // When the drop stays on the same row, the method returns early and the pending timer
        // keeps running.
        if (evt.getOldValue() instanceof JTable.DropLocation) {
            if (((JTable.DropLocation) evt.getOldValue()).getRow() == row) {
                return;
            }
        }

        if (dropTimer != null) {
            dropTimer.stop();
        }
        // The node is taken from the row above the drop row, so drop rows 0 and 1 both map to node
        // 0.
        GridRow node = (GridRow) tree.getNodeAtRow(Math.max(row - 1, 0));
        if (node instanceof Observer) {
            if (((Observer) node).isSelectionEmpty() && ((Observer) node).isAllSelected() && !((Observer) node).isMultiSelectable()) {
                int delay = tree.getColumnWidth();
                // A zero or negative value from getColumnWidth skips the timer and expands the
                // node at once.
                if (delay > 0) {
                    dropTimer = new Timer(delay, new DropExpandListener(this, node));
                    dropTimer.start();
                }
                else {
                    tree.setNodeExpanded((Observer) node, true);
                }
            }
        }
    }
}
