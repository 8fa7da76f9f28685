/*
 * Sets "Synthetica.MOUSE_OVER" on the radio button given at construction when the mouse enters or
 * exits, whatever the event's source; it does not repaint.
 */
package de.javasoft.plaf.synthetica;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JRadioButton;

class StyleFactoryClosure24 extends MouseAdapter {

	final StyleFactory styleFactory;

	StyleFactoryClosure24(StyleFactory pTH, JRadioButton radioButton) {

		styleFactory = pTH;
		button = radioButton;
	}

	public void mouseEntered(MouseEvent e) {

		button.putClientProperty("Synthetica.MOUSE_OVER", Boolean.valueOf(true));

	}

	public void mouseExited(MouseEvent e) {

		button.putClientProperty("Synthetica.MOUSE_OVER", Boolean.valueOf(false));

	}

	/**
	 * The button whose flag is set, fixed at construction.
	 */
	private final JRadioButton button;
}
