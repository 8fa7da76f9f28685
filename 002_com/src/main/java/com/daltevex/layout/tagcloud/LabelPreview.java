/*
 * Swing panel that draws one label's outline at its current offset, pushed down by the outline's
 * integer bounding height so text lying above y = 0 lands inside the panel.
 */
package com.daltevex.layout.tagcloud;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

import javax.swing.JPanel;

class LabelPreview extends JPanel {
    final TagCloudLayout layout;
    
    private final CloudLabel label;

    LabelPreview(TagCloudLayout layout, CloudLabel label) {
        this.layout = layout;
        this.label = label;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;

        GeneralPath outline = label.getOutline2();
        Rectangle bounds = outline.getBounds();
        g2d.draw(outline.createTransformedShape(new AffineTransform(1, 0, 0, 1, 0, bounds.height)));
    }
}
