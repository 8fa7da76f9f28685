/*
 * Changes a JMenu's text color while it is hovered. On enter it sets "Synthetica.MOUSE_OVER" and
 * uses the TEXT_FOREGROUND color the given style reports for state 512. On exit it clears the flag
 * and uses the color for state 1024. Both handlers then repaint.
 */
package de.javasoft.plaf.synthetica;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.plaf.synth.ColorType;
import javax.swing.plaf.synth.Region;

import sun.swing.plaf.synth.DefaultSynthStyle;

class StyleFactoryClosure17 extends MouseAdapter {

	final StyleFactory styleFactory;

	StyleFactoryClosure17(StyleFactory pTH, DefaultSynthStyle style2) {

		styleFactory = pTH;
		style = style2;
	}

	public void mouseEntered(MouseEvent e) {

        JMenu           menu  = (JMenu) e.getSource();
        menu.putClientProperty("Synthetica.MOUSE_OVER", Boolean.TRUE);
        // The style must return a color here, since its RGB value is read.
        Color           color = style.getColor(menu, Region.MENU, 512, ColorType.TEXT_FOREGROUND);
        // The enter path copies the color into a new Color from its RGB value, while the exit path
        // sets the style's color object as returned.
        menu.setForeground(new Color(color.getRGB()));
        menu.repaint();

	}

	public void mouseExited(MouseEvent e) {

        JMenu           menu  = (JMenu) e.getSource();
        menu.putClientProperty("Synthetica.MOUSE_OVER", Boolean.FALSE);
        menu.setForeground(style.getColor(menu, Region.MENU, 1024, ColorType.TEXT_FOREGROUND));
        menu.repaint();

	}

	/**
	 * The style queried for the menu foreground on every enter and exit.
	 */
	private final DefaultSynthStyle style;
}
