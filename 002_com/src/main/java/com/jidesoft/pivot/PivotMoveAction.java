/*
 * Swing action that works on an axis between two stored indices: when reverse is set and
 * PivotNode.mode is 0 it calls revertAt, otherwise applyAt.
 */
package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Calls revertAt or applyAt on the axis with the stored indices.
 */
class PivotMoveAction extends AbstractAction {
    final PivotTable owner;
    final boolean reverse;
    final PivotAxis axis;
    final int fromIndex;
    final int toIndex;

    PivotMoveAction(PivotTable owner, String name, boolean reverse, PivotAxis axis, int fromIndex, int toIndex) {
        super(name);
        this.owner = owner;
        this.reverse = reverse;
        this.axis = axis;
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
    }

    public void actionPerformed(ActionEvent e) {
        // In any other mode the reverse flag has no effect, so applyAt runs with the same
        // fromIndex and toIndex.
        if (PivotNode.mode == 0) {
            if (reverse) {
                axis.revertAt(fromIndex, toIndex);
                return;
            }
        }
        axis.applyAt(fromIndex, toIndex);
    }
}
