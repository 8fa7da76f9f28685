/*
 * Marks the parent of the component this listens on as hovered or not through its
 * "Synthetica.MOUSE_OVER" client property, then passes the same event on to that parent; presses
 * and releases are ignored.
 */
package de.javasoft.plaf.synthetica;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

class StyleFactoryClosure extends MouseAdapter {

	final StyleFactory styleFactory;

	StyleFactoryClosure(StyleFactory pTH) {

		styleFactory = pTH;
	}

	public void mouseReleased(MouseEvent e) {

	}

	public void mousePressed(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {

		// The event source's parent must be a JComponent, or the cast throws ClassCastException.
		JComponent component = (JComponent) ((Component) e.getSource()).getParent();
		component.putClientProperty("Synthetica.MOUSE_OVER", true);
		component.dispatchEvent(e);

	}

	public void mouseExited(MouseEvent e) {

		JComponent component = (JComponent) ((Component) e.getSource()).getParent();
		component.putClientProperty("Synthetica.MOUSE_OVER", false);
		component.dispatchEvent(e);

	}
}
