package com.jidesoft.plaf.xerto;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.plaf.UIResource;

/**
 * NestedRectBorder is used to render a border that uses nested rectangles, one pixel apart, each drawn in one of
 * four fixed colors.
 */
class NestedRectBorder implements Border, UIResource {
    private Insets insets;

    /**
     * Colors for drawing multiple lined border.
     */
    private static Color[] layerColors = new Color[]{
            new Color(0x8e9180),
            new Color(0xacac99),
            new Color(0xcbc6b5),
            new Color(0xd5cfbc),
    };

    /**
     * Creates border with the specified insets.
     *
     * @param insets the insets
     */
    public NestedRectBorder(Insets insets) {
        this.insets = insets;
    }

    @Override
    public Insets getBorderInsets(Component component) {
        return insets;
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }

    @Override
    public void paintBorder(Component component, Graphics g, int x, int y, int w, int h) {
        for (int i = 0; i < layerColors.length; i++) {
            g.setColor(layerColors[i]);
            g.drawRect(x + i, y + i, w - i * 2 - 1, h - i * 2 - 1);
        }
    }
}
