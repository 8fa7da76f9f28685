/*
 * Timer callback for a drop hover: expands the hovered node in the owner's tree, then stops the
 * owner's repeating Swing timer and clears its field.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DropExpandListener implements ActionListener {
    final GridRow node;
    final DropHoverListener owner;

    DropExpandListener(DropHoverListener hoverListener, GridRow node) {
        owner = hoverListener;
        this.node = node;
    }

    public void actionPerformed(ActionEvent e) {
        owner.tree.setNodeExpanded((Observer) node, true);
        owner.dropTimer.stop();
        owner.dropTimer = null;
    }
}
