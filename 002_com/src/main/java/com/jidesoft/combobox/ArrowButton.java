/*
 * Paints a flat button whose arrow image is recolored for its state: the button's normal painting
 * runs first, and then a new icon is built with MaskFilter.createImage from the stored image,
 * using black as the mask color. The replacement color is the panel's header foreground, that
 * color darkened twice under rollover, or gray when the button is disabled. The icon is centered,
 * and in right-to-left orientation it is rotated 180 degrees first. The paths described assume
 * ComboPopupPanel.invalidState is false.
 */
package com.jidesoft.combobox;

import com.jidesoft.icons.IconsFactory;
import com.jidesoft.icons.MaskFilter;
import com.jidesoft.swing.JideButton;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.ImageIcon;

class ArrowButton extends JideButton {
    /**
     * Source image for every paint; each paint recolors a copy of it, and this field is left as it
     * was.
     */
    ImageIcon imageIcon;
    /**
     * Supplies the header foreground color that each recolored icon is based on.
     */
    final CalendarPanel panel;

    public ArrowButton(CalendarPanel calendarPanel, ImageIcon imageIcon) {
        this.panel = calendarPanel;
        this.imageIcon = imageIcon;
    }

    @Override
    protected void paintComponent(Graphics g) {
        boolean z = ComboPopupPanel.invalidState;
        super.paintComponent(g);
        ImageIcon newImageIcon;
        createIcon: {
            if (getModel().isRollover()) {
                // Rollover takes priority over the enabled check, so a rolled-over button gets the
                // darkened color and skips the normal or gray icon below.
                newImageIcon = new ImageIcon(MaskFilter.createImage(this.imageIcon.getImage(), Color.BLACK, this.panel.getHeaderForeground().darker().darker()));
                if (!z) {
                    break createIcon;
                }
            }
            newImageIcon = new ImageIcon(MaskFilter.createImage(this.imageIcon.getImage(), Color.BLACK, isEnabled() ? this.panel.getHeaderForeground() : Color.GRAY));
        }
        boolean leftToRight = getComponentOrientation().isLeftToRight();
        if (!z) {
            if (leftToRight) {
                // The offset is computed from the original icon's size. For example, a 30x20
                // button with an 8x4 icon paints at (11, 8).
                newImageIcon.paintIcon(this, g, (getWidth() - this.imageIcon.getIconWidth()) / 2, (getHeight() - this.imageIcon.getIconHeight()) / 2);
                return;
            }
        }
        // Right-to-left orientation shows the arrow mirrored.
        IconsFactory.createRotatedImage(this, newImageIcon, 180.0)
                .paintIcon(this, g, (getWidth() - this.imageIcon.getIconWidth()) / 2, (getHeight() - this.imageIcon.getIconHeight()) / 2);
    }
}
