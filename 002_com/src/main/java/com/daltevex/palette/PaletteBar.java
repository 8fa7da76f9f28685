/*
 * Paints a palette as equal vertical bands across the component, with one extra band at each end
 * for the underflow and overflow colors.
 */
package com.daltevex.palette;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

public class PaletteBar extends JComponent {

    private Palette palette;

    public PaletteBar() {
    }

    public PaletteBar(Palette palette) {
        this.palette = palette;
    }

    protected void paintComponent(Graphics g) {
        if (palette != null) {
            final Dimension size = getSize();
            double width = size.width;
            for (int i = -1; i <= palette.getSize(); i++) {
                final Color color = palette.colorAt(i);
                // With n colors, band i spans width*(i+1)/(n+2) to width*(i+2)/(n+2); at width 100
                // and 3 colors, each of the 5 bands is 20 pixels and neighbors share edges.
                final int startx = (int) (width * (i + 1) / (palette.getSize() + 2));
                final int endx = (int) (width * (i + 2) / (palette.getSize() + 2));
                g.setColor(color);
                g.fillRect(startx, 0, endx - startx, size.height);
            }
        }
    }
}
