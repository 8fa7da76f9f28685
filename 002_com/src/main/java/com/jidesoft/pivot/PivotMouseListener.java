/*
 * Sits in front of a wrapped mouse input listener. When PivotNode.mode is 0 the owner sees
 * presses, clicks and releases first and a consumed event stops there, and while the owner's drag
 * support is dragging, releases, drags and moves never reach the wrapped listener; in other modes
 * every event passes straight through.
 */
package com.jidesoft.pivot;

import com.jidesoft.grid.KeyBuilder;
import com.jidesoft.swing.MouseInputListenerWrapper;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

/**
 * Mouse listener of the pivot table that lets the owner handle events before the wrapped listener gets them.
 */
public class PivotMouseListener extends MouseInputListenerWrapper {
    final PivotTable owner;

    public PivotMouseListener(PivotTable owner, MouseInputListener mouseInputListener) {
        super(mouseInputListener);
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // With header dragging allowed, a press on a point where KeyBuilder.findAt finds something
        // in that column is dropped entirely, reaching neither the owner nor the wrapped listener.
        if (PivotNode.mode == 0)
            if (owner.isHeaderDragAllowed())
                if (KeyBuilder.findAt(owner, e.getPoint(), owner.columnAtPoint(e.getPoint())) != null)
                    return;
        if (PivotNode.mode == 0) {
            owner.onMousePressed(e);
            if (e.isConsumed()) return;
        }
        super.mousePressed(e);
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (PivotNode.mode == 0) {
            owner.onMouseAction(e);
            if (e.isConsumed()) return;
        }
        super.mouseClicked(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (PivotNode.mode == 0) {
            // A release during such a drag is not passed to onMouseAction either.
            if (owner.dragSupport != null && owner.dragSupport.isDragging()) return;
            owner.onMouseAction(e);
            if (e.isConsumed()) return;
        }
        super.mouseReleased(e);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (PivotNode.mode == 0) {
            if (owner.dragSupport != null && owner.dragSupport.isDragging()) return;
        }
        super.mouseDragged(e);
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        if (PivotNode.mode == 0) {
            if (owner.dragSupport != null && owner.dragSupport.isDragging()) return;
        }
        super.mouseMoved(e);
    }
}
