/*
 * Paints a panel and its children through an alpha composite so they show partly see-through, and
 * applies rendering hints from a provider before painting. One repaint listener is created per
 * panel and registered with each provider set, so a hint change triggers a repaint. setAlpha keeps
 * the opacity flag in step with transparency.
 */
package com.daltevex.ui.swing;

import com.daltevex.ui.rendering.RenderHintsProvider;
import com.daltevex.ui.rendering.Repainter;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A {@code JPanel} with configurable transparency.
 */
public class AlphaPanel extends JPanel implements AlphaComponent {
    private RenderHintsProvider renderHints;
    private float alpha = 1.0F;
    /**
     * Opacity the panel had when alpha first dropped below 1, restored when alpha returns to 1.
     */
    private boolean wasOpaque;

    private final Repainter repaintListener = new RepaintListener(this);

    public AlphaPanel() {
    }

    public AlphaPanel(RenderHintsProvider renderHints) {
        super();
        setRenderHints(renderHints);
    }

    public void setRenderHints(RenderHintsProvider renderHints) {
        if (this.renderHints != renderHints) {
            this.renderHints = renderHints;
            if (renderHints != null) {
                renderHints.addListener(repaintListener);
            }
        }
    }

    public void setAlpha(float alpha) {
        if (this.alpha != alpha) {
            assert alpha >= 0 && alpha <= 1;
            float oldAlpha = this.alpha;
            this.alpha = alpha;
            // Only the step away from 1 records the old opacity: for 1 → 0.5 → 0.2 the flag is
            // saved at 0.5 and the 0.2 step leaves it alone. Turning opacity off lets Swing paint
            // what lies behind the panel.
            if (alpha < 1) {
                if (oldAlpha == 1) {
                    wasOpaque = isOpaque();
                    setOpaque(false);
                }
            } else {
                if (alpha == 1 && wasOpaque) {
                    setOpaque(true);
                }
            }
            firePropertyChange("alpha", oldAlpha, alpha);
            repaint();
        }
    }

    public float getAlpha() {
        return alpha;
    }

    public JComponent asComponent() {
        return this;
    }

    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        if (renderHints != null) {
            g2.setRenderingHints(renderHints.getHints());
        }
        if (alpha != 1) {
            Graphics2D g2d = (Graphics2D) g;
            Composite composite = g2d.getComposite();
            Composite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha());
            g2d.setComposite(alphaComposite);
            super.paint(g2d);
            // Restore the previous composite, since the same Graphics may be used for painting
            // after this panel.
            g2d.setComposite(composite);
        } else {
            super.paint(g);
        }
    }
}
