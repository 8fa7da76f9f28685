package com.jidesoft.grid;

import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * A MouseInputAdapter used by TreeTable.
 */
public class TreeTableMouseAdapter extends MouseInputAdapter {

    /**
     * Passes presses, releases and drags to the tree table unconditionally. Clicks, moves, enter
     * and exit keep the adapter's empty handlers.
     */
    final TreeTable tree;

    /**
     * Creates a TreeTableMouseAdapter that passes mouse events to the tree table.
     *
     * @param treeTable the target TreeTable.
     */
    protected TreeTableMouseAdapter(TreeTable treeTable) {
        tree = treeTable;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        tree.handleMouseClick(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        tree.handleMouseClick(e);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        tree.handleMouseClick(e);
    }
}
