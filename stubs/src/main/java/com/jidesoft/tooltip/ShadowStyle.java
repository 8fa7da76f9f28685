// Stand-in for the commercial JIDE interface com.jidesoft.tooltip.ShadowStyle: paints the shadow
// of a balloon tip into an image of the shadow window's size.
package com.jidesoft.tooltip;

import java.awt.image.BufferedImage;

public interface ShadowStyle {
    BufferedImage createShadow(BufferedImage image, BalloonTip balloonTip);
}
