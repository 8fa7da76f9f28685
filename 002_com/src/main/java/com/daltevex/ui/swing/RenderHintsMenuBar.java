/*
 * Menu bar that applies a provider's rendering hints to the Graphics before painting itself and
 * its menus; the provider must be non-null, as each paint reads it.
 */
package com.daltevex.ui.swing;

import com.daltevex.ui.rendering.RenderHintsProvider;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JMenuBar;

public class RenderHintsMenuBar extends JMenuBar {
    private final RenderHintsProvider renderHints;

    public RenderHintsMenuBar(RenderHintsProvider renderHints) {
        this.renderHints = renderHints;
    }

    @Override
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHints(renderHints.getHints());
        super.paint(g2);
    }
}
