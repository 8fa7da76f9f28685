// Stand-in for the commercial JIDE class com.jidesoft.tooltip.shadows.PerspectiveShadow: the
// balloon's outline, scaled by the x and y ratios, as a shadow falling away from it.
package com.jidesoft.tooltip.shadows;

import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.ShadowStyle;

import java.awt.image.BufferedImage;

public class PerspectiveShadow implements ShadowStyle {
    private double xRatio = 1.0;
    private double yRatio = 0.5;
    private final int directionX;
    private final int directionY;

    public PerspectiveShadow() {
        this(1, 1);
    }

    protected PerspectiveShadow(int directionX, int directionY) {
        this.directionX = directionX;
        this.directionY = directionY;
    }

    public double getXRatio() { return xRatio; }
    public void setXRatio(double ratio) { xRatio = ratio; }
    public double getYRatio() { return yRatio; }
    public void setYRatio(double ratio) { yRatio = ratio; }

    public BufferedImage createShadow(BufferedImage image, BalloonTip balloonTip) {
        int dx = (int) Math.round(directionX * (1 - xRatio) * balloonTip.getBalloonSize().width / 2 + directionX * 4);
        int dy = (int) Math.round(directionY * (1 - yRatio) * balloonTip.getBalloonSize().height / 2 + directionY * 4);
        return balloonTip.paintShadow(image, dx, dy);
    }
}
