/*
 * Lets a TreeTable see mouse events before the wrapped listener does. The press, release and drag
 * handlers call the tree's handleMouseClick and pass the event to the delegate only when the tree
 * did not consume it. Presses on an object found by cell hit testing, and events that arrive while
 * the tree's event filter is active, are kept from both.
 */
package com.jidesoft.grid;

import com.jidesoft.swing.DelegateMouseInputListener;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

/**
 * MouseInputListener dedicated for TreeTable.
 */
public class TreeTableMouseListener extends DelegateMouseInputListener {

    final TreeTable tree;

    /**
     * Creates a TreeTableMouseListener.
     */
    public TreeTableMouseListener(TreeTable treeTable, MouseInputListener mouseInputListener) {
        super(mouseInputListener);
        tree = treeTable;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        boolean handled = false;
        // A press on a hit object counts as handled, so neither handleMouseClick nor the delegate
        // receives it.
        if (tree.isCellHitTestEnabled() && TableSupport.findHitObject(tree, e.getPoint(), tree.columnAtPoint(e.getPoint())) != null) {
            handled = true;
        }
        else {
            tree.handleMouseClick(e);
            handled = e.isConsumed();
        }

        if (handled) {
            return;
        }

        super.mousePressed(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        boolean handled = false;
        // While the event filter is active, releases skip both the tree and the delegate.
        if (tree.eventFilter != null && tree.eventFilter.isActive()) {
            handled = true;
        }
        else {
            tree.handleMouseClick(e);
            handled = e.isConsumed();
        }

        if (handled) {
            return;
        }

        super.mouseReleased(e);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        boolean handled = false;
        if (tree.eventFilter != null && tree.eventFilter.isActive()) {
            handled = true;
        }
        else {
            tree.handleMouseClick(e);
            handled = e.isConsumed();
        }

        if (handled) {
            return;
        }

        super.mouseDragged(e);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        // Moves never reach handleMouseClick; only an active event filter holds them back from the
        // delegate.
        if (tree.eventFilter != null && tree.eventFilter.isActive()) {
            return;
        }

        super.mouseMoved(e);
    }
}
