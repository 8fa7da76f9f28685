/*
 * Keeps one JSpinner's "Synthetica.MOUSE_PRESSED" and "Synthetica.MOUSE_OVER" client properties in
 * step with press, release, enter and exit events, and repaints the spinner after each one. The
 * event source is never read, so the flags always go to the spinner given at construction.
 */
package de.javasoft.plaf.synthetica;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JSpinner;

class StyleFactoryClosure12 extends MouseAdapter {

	final StyleFactory styleFactory;

	StyleFactoryClosure12(StyleFactory pTH, JSpinner spinner) {

		styleFactory = pTH;
		this.spinner = spinner;
	}

	public void mouseReleased(MouseEvent e) {

		spinner.putClientProperty("Synthetica.MOUSE_PRESSED", Boolean.valueOf(false));
        spinner.repaint();

	}

	public void mousePressed(MouseEvent e) {

		spinner.putClientProperty("Synthetica.MOUSE_PRESSED", Boolean.valueOf(true));
        spinner.repaint();

	}

	public void mouseEntered(MouseEvent e) {

		spinner.putClientProperty("Synthetica.MOUSE_OVER", Boolean.valueOf(true));
        spinner.repaint();

	}

	public void mouseExited(MouseEvent e) {

		spinner.putClientProperty("Synthetica.MOUSE_OVER", Boolean.valueOf(false));
        spinner.repaint();

	}

	/**
	 * The spinner whose flags are set; it is fixed at construction and can differ from the
	 * component the events come from.
	 */
	private final JSpinner spinner;
}
