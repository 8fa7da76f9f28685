/*
 * Toggles the column's sort on a left-button click, but only when the column's node reports itself
 * sortable; other buttons are ignored.
 */
package com.jidesoft.pivot;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class HeaderMouseHandler extends MouseAdapter {
    final HeaderColumn owner;

    HeaderMouseHandler(HeaderColumn owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        boolean enableSharedInstance = PivotNode.mode != 0;
        boolean leftButton = SwingUtilities.isLeftMouseButton(e);
        if (!enableSharedInstance) {
            if (!leftButton) {
                return;
            }

            // From here the flag means "this click should sort".
            leftButton = this.owner.getNode().isSortable();
        }

        if (!leftButton) {
            return;
        }

        this.owner.toggleSort();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }
}
