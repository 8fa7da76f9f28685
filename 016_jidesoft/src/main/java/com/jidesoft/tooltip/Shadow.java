/*
 * Paints the balloon tip's current shadow style, if there is one. The style renders into a new
 * bitmask-transparent image the size of this component, which is then drawn at the origin.
 */
package com.jidesoft.tooltip;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Transparency;

import javax.swing.JComponent;

class Shadow extends JComponent {
    private BalloonTip _balloonTip;

    public Shadow(BalloonTip balloonTip) {
        this._balloonTip = balloonTip;
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        ShadowStyle shadowStyle = this._balloonTip.getShadowStyle();
        if (shadowStyle != null) {
            // Works on a copy of the graphics, so disposing it leaves the caller's context
            // unchanged.
            Graphics2D g2d = (Graphics2D) graphics.create();

            try {
                g2d.drawImage(shadowStyle.createShadow(this.getGraphicsConfiguration().createCompatibleImage(this.getWidth(), this.getHeight(), Transparency.BITMASK), this._balloonTip), 0, 0, this);
            } finally {
                g2d.dispose();
            }
        }

    }
}
