package com.jidesoft.wizard;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * LeftPane which shows a Image, specified in the <CODE>Image</CODE> instance
 * variable.
 */
public class GraphicLeftPane extends LeftPane {
    protected Image image;
    protected int imageWidth;
    protected int imageHeight;

    /**
     * Constructor. Creates a leftPane which shows no image.
     */
    public GraphicLeftPane() {
        this(null);
    }

    /**
     * Constructor. Initializes the leftPane to show imageIcon.
     * <p>
     * @param image the image displayed in the leftpane
     */
    public GraphicLeftPane(Image image) {
        this.image = image;

        if (image != null) {
            ImageIcon ii = new ImageIcon(image);
            imageWidth = ii.getIconWidth();
            imageHeight = ii.getIconHeight();
        }
        else {
            imageWidth = 0;
            imageHeight = 0;
        }
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        if (image == null) {
            return;
        }
        if (imageWidth <= 0) {
            return;
        }
        if (imageHeight <= 0) {
            return;
        }

        // we draw the image multiple times, to fill the empty space around
        // the Image
        for (int i = 0, n = getWidth(); i < n; i += imageWidth) {
            for (int j = 0, m = getHeight(); j < m; j += imageHeight) {
                g.drawImage(image, i, j, imageWidth, imageHeight, getBackground(), this);
            }
        }
    }

    public Dimension getPreferredSize() {
        if (image != null) {
            return new Dimension(imageWidth, imageHeight);
        }
        else {
            return super.getPreferredSize();
        }
    }
}
