/*
 * Finds the JSpinner that owns the event's source, marks it hovered or not through
 * "Synthetica.MOUSE_OVER", and passes the event on to the spinner; presses and releases are
 * ignored.
 */
package de.javasoft.plaf.synthetica;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JSpinner;

class StyleFactoryClosure2 extends MouseAdapter {

	final StyleFactory styleFactory;

	StyleFactoryClosure2(StyleFactory pTH) {

		styleFactory = pTH;
	}

	public void mouseReleased(MouseEvent e) {

	}

	public void mousePressed(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {

        JSpinner spinner = getSpinner(e);
        spinner.putClientProperty("Synthetica.MOUSE_OVER", true);
        spinner.dispatchEvent(e);

	}

	public void mouseExited(MouseEvent e) {

        JSpinner spinner = getSpinner(e);
        spinner.putClientProperty("Synthetica.MOUSE_OVER", false);
        spinner.dispatchEvent(e);

	}

	/**
	 * A source whose name starts with "Spinner.formattedTextField" is taken from two levels below
	 * the spinner, any other source from one level below. A source with a null name throws
	 * NullPointerException, and an ancestor that is not a JSpinner fails the cast.
	 */
	private JSpinner getSpinner(MouseEvent e) {
		Component source = (Component) e.getSource();
		if(source.getName().startsWith("Spinner.formattedTextField"))//the text field sits inside the spinner's editor
			return (JSpinner) source.getParent().getParent();
		else
			return (JSpinner) source.getParent();
	}
}
