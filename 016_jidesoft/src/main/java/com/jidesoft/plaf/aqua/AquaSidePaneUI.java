package com.jidesoft.plaf.aqua;

import com.jidesoft.plaf.basic.BasicSidePaneUI;
import com.jidesoft.swing.SidePaneItem;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

public class AquaSidePaneUI extends BasicSidePaneUI {

    /**
     * Creates the UI delegate for the given component.
     *
     * @param c the component that will use the UI delegate.
     * @return the UI delegate.
     */
    public static ComponentUI createUI(JComponent c) {
        return new AquaSidePaneUI();
    }

    /**
     * Paints the background of a side pane item.
     */
    @Override
    protected void a(SidePaneItem item, Graphics g, Rectangle rect, int fillMode) {
        // An explicit item background is only honored when s is non-null.
        String[] s = AquaJideUtils.d();
        Color color = null;
        // if background color of item is set, set it to that color
        if (s != null && item.getBackground() != null) {
            color = item.getBackground();
        }
        else if (item.isSelected()) {
            // With s null selected and unselected items share color j.
            color = s == null ? j : k;
        }
        else {
            color = j;
        }

        boolean gradientFill = q();
        if (s != null) {
            // Without gradient fill a flat color is painted and the method ends.
            if (!gradientFill) {
                g.setColor(color);
                g.fillRect(rect.x, rect.y, rect.width, rect.height);
                return;
            }
        }
        // With s null the fill mode is ignored: 1 (NORTH) when gradient fill is on, else 0, which
        // matches no case.
        switch (s != null ? fillMode : (gradientFill ? 1 : 0)) {
            case SwingConstants.NORTH:
            case SwingConstants.SOUTH: {
                AquaJideUtils.fillAquaGradientHorizontal(g, rect, item.isSelected() ? AquaJideUtils.AQUA_BLUE : AquaJideUtils.AQUA_WHITE);
                break;
            }
            case SwingConstants.EAST:
            case SwingConstants.WEST: {
                AquaJideUtils.fillAquaGradientVertical(g, rect, item.isSelected() ? AquaJideUtils.AQUA_BLUE : AquaJideUtils.AQUA_WHITE);
                // With s null a horizontal gradient is painted over the vertical one.
                if (s == null) AquaJideUtils.fillAquaGradientHorizontal(g, rect, item.isSelected() ? AquaJideUtils.AQUA_BLUE : AquaJideUtils.AQUA_WHITE);
                break;
            }
        }
        // With s null a flat rectangle is painted last and covers any gradient drawn above.
        if (s != null) return;
        g.setColor(color);
        g.fillRect(rect.x, rect.y, rect.width, rect.height);
    }

    @Override
    protected boolean p() {
        return true;
    }

    /**
     * Gets whether the side pane item button should use gradient fill.
     *
     * @return true
     */
    protected boolean q() {
        return true;
    }
}
