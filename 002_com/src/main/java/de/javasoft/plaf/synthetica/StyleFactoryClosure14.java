/*
 * Sets "Synthetica.MOUSE_PRESSED" and "Synthetica.MOUSE_OVER" on the event's source for each
 * press, release, enter and exit. It repaints every time, even when the flag already held that
 * value. The source must be a JComponent, or the cast fails.
 */
package de.javasoft.plaf.synthetica;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

class StyleFactoryClosure14 extends MouseAdapter {

	final StyleFactory styleFactory;

	StyleFactoryClosure14(StyleFactory pTH) {

		styleFactory = pTH;
	}

	public void mousePressed(MouseEvent e) {

		JComponent bar = (JComponent) e.getSource();
		bar.putClientProperty("Synthetica.MOUSE_PRESSED", Boolean.valueOf(true));
		bar.repaint();

	}

	public void mouseReleased(MouseEvent e) {

		JComponent bar = (JComponent) e.getSource();
		bar.putClientProperty("Synthetica.MOUSE_PRESSED", Boolean.valueOf(false));
		bar.repaint();

	}

	public void mouseEntered(MouseEvent e) {

		JComponent bar = (JComponent) e.getSource();
		bar.putClientProperty("Synthetica.MOUSE_OVER", Boolean.valueOf(true));
		bar.repaint();

	}

	public void mouseExited(MouseEvent e) {

		JComponent bar = (JComponent) e.getSource();
		bar.putClientProperty("Synthetica.MOUSE_OVER", Boolean.valueOf(false));
		bar.repaint();

	}
}
