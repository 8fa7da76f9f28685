// Stand-in for the commercial JIDE class com.jidesoft.tooltip.shadows.DropShadow: the balloon's
// outline moved by a fixed offset.
package com.jidesoft.tooltip.shadows;

import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.ShadowStyle;

import java.awt.image.BufferedImage;

public class DropShadow implements ShadowStyle {
    private int offsetX;
    private int offsetY;

    public DropShadow() {
        this(4, 4);
    }

    public DropShadow(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public BufferedImage createShadow(BufferedImage image, BalloonTip balloonTip) {
        return balloonTip.paintShadow(image, offsetX, offsetY);
    }
}
