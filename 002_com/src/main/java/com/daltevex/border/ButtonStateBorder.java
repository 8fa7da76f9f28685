/*
 * Paints a two-tone raised frame around a button and chooses a variant from the button model's
 * state: disabled, pressed-and-armed, default button, or plain. The dark, light and highlight
 * colors from the constructor fill every color role. The constant margins are reported as insets.
 */
package com.daltevex.border;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class ButtonStateBorder extends AbstractBorder {
    /** Insets for this border. */
    protected static Insets margins = new Insets(3, 10, 3, 10);

    private Color darkColor;

    private Color lightColor;

    private Color borderColor;

    private Color highlightColor;

    private Color disabledColor;

    private Color focusColor;

    /**
     * Constructor specifying the light, highlight, and dark colors.
     * 
     * @param lightColor
     *            the light color, also used as focus color
     * @param highlightColor
     *            the highlight color
     * @param darkColor
     *            the dark color, also used as border and disabled color
     */
    public ButtonStateBorder(Color lightColor, Color highlightColor,
            Color darkColor) {
        // The three given colors are spread over six roles: dark also serves as border and
        // disabled color, light as focus color.
        this.darkColor = darkColor;
        this.lightColor = lightColor;
        this.borderColor = darkColor;
        this.highlightColor = highlightColor;
        this.disabledColor = darkColor;
        this.focusColor = lightColor;
    }

    // ---- Border implementation methods ----

    /**
     * Paints the border for the specified component.
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
        // Throws ClassCastException unless the component is an AbstractButton.
        AbstractButton b = (AbstractButton) c;
        ButtonModel model = b.getModel();

        // A pressed button that is no longer armed (pointer dragged off) paints as unpressed. The
        // disabled frame is shrunk by one pixel each way.
        if (model.isEnabled()) {
            if (model.isPressed() && model.isArmed()) {
                paintPressed(g, x, y, w, h);
            } else {
                if ((c instanceof JButton) && (((JButton) c).isDefaultButton())) {
                    b.hasFocus();
                    paintDefault(g, x, y, w, h, false);
                } else {
                    b.hasFocus();
                    paintBevel(g, x, y, w, h, false);
                }
            }
        } else { // disabled state
            paintDisabled(g, x, y, w - 1, h - 1);
        }
    }

    public Insets getBorderInsets(Component c) {
        return margins;
    }

    /**
     * Copies into the caller's Insets, so the shared static margins object is not exposed here.
     */
    public Insets getBorderInsets(Component c, Insets insets) {
        insets.top = margins.top;
        insets.left = margins.left;
        insets.bottom = margins.bottom;
        insets.right = margins.right;
        return insets;
    }

    // ---- painting methods ----

    private void paintPressed(Graphics g, int x, int y, int w, int h) {
        // Draws the raised frame, then shadow lines along the inner top and left edges so the
        // button looks pushed in.
        g.translate(x, y);
        paintRaised(g, 0, 0, w, h);
        g.setColor(MetalLookAndFeel.getControlShadow());
        g.drawLine(1, 1, 1, h - 2);
        g.drawLine(1, 1, w - 2, 1);
        g.translate(-x, -y);
    }

    private void paintRaised(Graphics g, int x, int y, int w, int h) {
        g.translate(x, y);
        g.setColor(borderColor);
        // With w=80 and h=24 the dark rectangle spans 0..78 by 0..22 and the highlight rectangle
        // 1..79 by 1..23, giving a two-tone edge offset by one pixel.
        g.drawRect(0, 0, w - 2, h - 2);
        g.setColor(highlightColor);
        g.drawRect(1, 1, w - 2, h - 2);
        g.setColor(focusColor);
        // Short focus-colored diagonals join the two offset rectangles at the bottom-left and
        // top-right corners.
        g.drawLine(0, h - 1, 1, h - 2);
        g.drawLine(w - 1, 0, w - 2, 1);
        g.translate(-x, -y);
    }

    private void paintDisabled(Graphics g, int x, int y, int w, int h) {
        g.translate(x, y);
        g.setColor(disabledColor);
        g.drawRect(0, 0, w - 1, h - 1);
    }

    private void paintDefault(Graphics g, int x, int y, int w, int h,
            boolean hasFocus) {
        // The bevel is shifted one pixel right and down, then a border-colored rectangle is drawn
        // around it to mark the default button.
        paintBevel(g, x + 1, y + 1, w - 1, h - 1, hasFocus);
        g.setColor(borderColor);
        g.drawRect(x, y, w - 3, h - 3);
        g.drawLine(w - 2, 0, w - 2, 0);
        g.drawLine(0, h - 2, 0, h - 2);
    }

    private void paintBevel(Graphics g, int x, int y, int w, int h, boolean lowered) {
        if (lowered) {
            paintLowered(g, x, y, w, h);
        } else {
            paintRaised(g, x, y, w, h);
        }
    }

    private void paintLowered(Graphics g, int x, int y, int w, int h) {
        paintRaised(g, x, y, w, h);
        g.setColor(lightColor);
        g.drawLine(x + 1, y + 1, x + 1, h - 3);
        g.drawLine(x + 1, y + 1, w - 3, x + 1);
        g.setColor(darkColor);
        g.drawLine(x + 2, h - 2, w - 2, h - 2);
        g.drawLine(w - 2, y + 2, w - 2, h - 2);
    }

}
