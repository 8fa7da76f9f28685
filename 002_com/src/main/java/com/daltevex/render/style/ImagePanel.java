/*
 * Swing panel that paints one image scaled to fit inside the panel, keeping its aspect ratio,
 * anchored at the top-left corner and blended at the set opacity. With no image, only the normal
 * panel background is painted.
 */
package com.daltevex.render.style;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

class ImagePanel extends JPanel {
    private BufferedImage image;
    private float opacity = 1f;

    public ImagePanel() {
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (image != null) {
            Graphics2D g2 = (Graphics2D) g;

            final Dimension size = getSize();
            // For a 200x100 panel and a 400x100 image, f is min(0.5, 1) = 0.5, so the image is
            // drawn at 200x50.
            final double f = Math.min(size.getWidth() / image.getWidth(this), size.getHeight() / image.getHeight(this));

            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity));

            g2.drawImage(image, 0, 0, (int) (image.getWidth(this) * f), (int) (image.getHeight(this) * f), this);
        }
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }
}
