/*
 * Tracks pressed and hover state for a JScrollBar in its "Synthetica.MOUSE_PRESSED" and
 * "Synthetica.MOUSE_OVER" client properties. Each handler reads the old flag, writes the new one,
 * and repaints only when the flag changed or had never been set.
 */
package de.javasoft.plaf.synthetica;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollBar;

class StyleFactoryClosure13 extends MouseAdapter {

	final StyleFactory styleFactory;

	StyleFactoryClosure13(StyleFactory pTH) {

		styleFactory = pTH;
	}

	public void mouseReleased(MouseEvent e) {

		// The event source must be a JScrollBar.
		JScrollBar bar = (JScrollBar) e.getSource();
        Boolean mousePressed = (Boolean) bar.getClientProperty("Synthetica.MOUSE_PRESSED");
		bar.putClientProperty("Synthetica.MOUSE_PRESSED", Boolean.valueOf(false));
		// Example: a release after a press reads TRUE and repaints; a second release reads FALSE
		// and skips the repaint; a release before any press reads null and repaints.
		if(mousePressed==null||mousePressed.booleanValue())
			bar.repaint();

	}

	public void mousePressed(MouseEvent e) {

		JScrollBar bar = (JScrollBar) e.getSource();
        Boolean mousePressed = (Boolean) bar.getClientProperty("Synthetica.MOUSE_PRESSED");
		bar.putClientProperty("Synthetica.MOUSE_PRESSED", Boolean.valueOf(true));
		if(mousePressed==null||!mousePressed.booleanValue()) 			bar.repaint();

	}

	public void mouseEntered(MouseEvent e) {

		JScrollBar bar = (JScrollBar) e.getSource();
        Boolean mouseOver = (Boolean) bar.getClientProperty("Synthetica.MOUSE_OVER");
		bar.putClientProperty("Synthetica.MOUSE_OVER", Boolean.valueOf(true));
		if(mouseOver==null||!mouseOver.booleanValue())
			bar.repaint();

	}

	public void mouseExited(MouseEvent e) {

		JScrollBar bar = (JScrollBar) e.getSource();
        Boolean mouseOver = (Boolean) bar.getClientProperty("Synthetica.MOUSE_OVER");
		bar.putClientProperty("Synthetica.MOUSE_OVER", Boolean.valueOf(false));
		// A missing flag counts as a change, so the first exit always repaints.
		if(mouseOver==null||mouseOver.booleanValue())
			bar.repaint();

	}
}
