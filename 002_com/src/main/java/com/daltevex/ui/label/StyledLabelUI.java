package com.daltevex.ui.label;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicLabelUI;

/**
 * Draws the label text in one of the {@link LabelStyle}s: Normal as plain text, Emphasized in bold
 * with a light edge below, Shadow with a dark shadow below and to the right.
 */
public class StyledLabelUI extends BasicLabelUI {

    private final LabelStyle style;

    public StyledLabelUI(LabelStyle style) {
        this.style = style;
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        if (style == LabelStyle.Emphasized) {
            c.setFont(c.getFont().deriveFont(Font.BOLD));
        }
    }

    @Override
    protected void paintEnabledText(JLabel label, Graphics g, String text, int textX, int textY) {
        int mnemonicIndex = label.getDisplayedMnemonicIndex();
        if (style == LabelStyle.Shadow) {
            g.setColor(new Color(0, 0, 0, 96));
            BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex, textX + 1, textY + 1);
        } else if (style == LabelStyle.Emphasized) {
            g.setColor(new Color(255, 255, 255, 160));
            BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex, textX, textY + 1);
        }
        g.setColor(label.getForeground());
        BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex, textX, textY);
    }
}
