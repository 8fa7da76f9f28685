/*
 * A see-through overlay panel. Whatever its children draw cuts the alpha of the pixels already
 * underneath by up to 30%, using DST_OUT with 0.3 extra alpha.
 */
package com.daltevex.treemap.ui;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

class DimmingPanel extends JPanel {

    final LicensedTreeMap owner;

    DimmingPanel(LicensedTreeMap owner) {
        this.owner = owner;
    }

    @Override
    public void paint(Graphics graphics) {
        Graphics2D g2d = (Graphics2D) graphics;
        Composite oldComposite = g2d.getComposite();
        // DST_OUT keeps the destination scaled by one minus the source alpha. Opaque label glyphs
        // at 0.3 therefore leave 70% of the content's alpha beneath them.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OUT, .3f));
        super.paint(g2d);
        // Restoring the composite keeps the dimming rule from leaking into painting done later
        // with the same Graphics.
        g2d.setComposite(oldComposite);
    }
}
