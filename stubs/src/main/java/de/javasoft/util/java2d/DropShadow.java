// Stand-in for Synthetica's de.javasoft.util.java2d.DropShadow, not served: paints a blurred, tinted copy of an
// image's alpha as its shadow.
package de.javasoft.util.java2d;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

public class DropShadow {

    private final BufferedImage image;
    private boolean highQuality;
    private int shadowSize = 3;
    private int distance = 2;
    private float shadowOpacity = 0.5f;
    private Color shadowColor = Color.BLACK;

    public DropShadow(BufferedImage image) {
        this.image = image;
    }

    public void setQuality(boolean highQuality) {
        this.highQuality = highQuality;
    }

    public void setShadowSize(int shadowSize) {
        this.shadowSize = shadowSize;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setShadowOpacity(float shadowOpacity) {
        this.shadowOpacity = shadowOpacity;
    }

    public void setShadowColor(Color shadowColor) {
        this.shadowColor = shadowColor;
    }

    /** The shadow image: the source's alpha in the shadow colour, blurred over shadowSize pixels. */
    public BufferedImage createShadow() {
        int pad = shadowSize;
        int w = image.getWidth() + 2 * pad;
        int h = image.getHeight() + 2 * pad;
        BufferedImage mask = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = mask.createGraphics();
        g.drawImage(image, pad, pad, null);
        g.setComposite(AlphaComposite.SrcIn);
        g.setColor(shadowColor);
        g.fillRect(0, 0, w, h);
        g.dispose();
        if (shadowSize <= 0) {
            return mask;
        }
        int size = highQuality ? 2 * shadowSize + 1 : shadowSize + 1;
        float[] data = new float[size * size];
        java.util.Arrays.fill(data, 1f / data.length);
        return new ConvolveOp(new Kernel(size, size, data), ConvolveOp.EDGE_NO_OP, null).filter(mask, null);
    }

    /** Paints the shadow so that the source image drawn at (x, y) would cast it distance pixels down-right. */
    public void paintShadow(Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, shadowOpacity));
        g2.drawImage(createShadow(), x - shadowSize + distance, y - shadowSize + distance, null);
        g2.dispose();
    }
}
