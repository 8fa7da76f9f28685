/*
 * Paints this panel's children through a DST_OUT composite at alpha 0.3, so what they draw partly
 * erases the pixels already beneath instead of adding colour.
 */
package com.daltevex.application.treemap;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

class TranslucentPanel extends JPanel {
    final TreeMapAppletInitializer loader;

    TranslucentPanel(TreeMapAppletInitializer loader) {
        this.loader = loader;
    }

    @Override
    public void paint(Graphics graphics) {
        Graphics2D g2d = (Graphics2D) graphics;
        Composite offComposite = g2d.getComposite();
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OUT, .3f));
        super.paint(g2d);
        // Restoring the saved composite keeps later painting with this Graphics out of the erase
        // mode.
        g2d.setComposite(offComposite);
    }
}
