/*
 * Draws an optional image at the panel's top-left, scaled to fit the panel while keeping its
 * aspect ratio, blended with the alpha field.
 */
package com.daltevex.graphics;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Panel that displays an image. A custom image can be set with {@link #setImage(java.awt.image.BufferedImage)}.
 */
public class ImagePanel extends JPanel {

    private BufferedImage image;
    private float alpha = 1.f;

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        
        if (image != null) {
            Graphics2D g2 = (Graphics2D) g;
            Dimension size = getSize();
            // The smaller ratio keeps the whole image visible. For a 400x300 panel and an 800x400
            // image, zoom is min(0.5, 0.75) = 0.5, so the image is drawn at 400x200.
            double zoom = Math.min(size.getWidth() / image.getWidth(this), size.getHeight() / image.getHeight(this));
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
            g2.drawImage(image, 0, 0, (int) (image.getWidth(this) * zoom),
                    (int) (image.getHeight(this) * zoom), this);
        }
    }

    /**
     * Does not request a repaint, so the new image shows on the next paint.
     */
    public void setImage(BufferedImage image) {
        this.image = image;
    }
}
