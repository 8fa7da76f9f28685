/*
 * Paints a divider strip through the owning PivotPanel's painter. The divider background is drawn
 * first and the gripper second, so the gripper sits on top of the background.
 */
package com.jidesoft.pivot;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.UIResource;

class DividerComponent extends JComponent implements UIResource {
    final PivotPanel owner;

    public DividerComponent(PivotPanel owner) {
        this.owner = owner;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        final Rectangle b = new Rectangle(0, 0, getWidth(), getHeight());
        owner.painter.paintDividerBackground(this, g, b, 1, 0);
        owner.painter.paintGripper(this, g, b, 1, 0);
    }
}
