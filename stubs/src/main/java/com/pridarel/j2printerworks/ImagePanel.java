/*
 * Stand-in for J2PrinterWorks com.pridarel.j2printerworks.ImagePanel: a component showing one image
 * at its natural size.
 */
package com.pridarel.j2printerworks;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ImagePanel extends JComponent {
    private final Image image;

    public ImagePanel(Image image) {
        this.image = image == null ? null : new ImageIcon(image).getImage();
        Dimension d = this.image == null ? new Dimension(0, 0)
                : new Dimension(Math.max(0, this.image.getWidth(null)), Math.max(0, this.image.getHeight(null)));
        setPreferredSize(d);
        setSize(d);
    }

    protected void paintComponent(Graphics g) {
        if (image != null) {
            g.drawImage(image, 0, 0, this);
        }
    }
}
