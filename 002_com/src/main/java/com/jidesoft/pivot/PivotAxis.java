/*
 * Panel whose whole area is painted as a button background by the owning PivotPanel's painter.
 */
package com.jidesoft.pivot;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.plaf.UIResource;

class PivotAxis extends JPanel implements UIResource {
    final PivotPanel owner;

    PivotAxis(PivotPanel owner) {
        this.owner = owner;
    }

    @Override
    protected void paintComponent(Graphics g) {
        // super.paintComponent is not called, so the painter alone fills the bounds starting at
        // 0,0.
        final Rectangle bounds = new Rectangle(0, 0, getWidth(), getHeight());
        owner.painter.paintButtonBackground(this, g, bounds, 0, 0, false);
    }
}
