/*
 * Repaints the parent of a JButton whenever the pointer enters or leaves the button. The source
 * must be a JButton that has a parent.
 */
package de.javasoft.plaf.synthetica;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

class StyleFactoryClosure3 extends MouseAdapter {

	final StyleFactory styleFactory;

	StyleFactoryClosure3(StyleFactory pTH) {

		styleFactory = pTH;
	}

	public void mouseEntered(MouseEvent e) {

		((JButton)e.getSource()).getParent().repaint();

	}

	public void mouseExited(MouseEvent e) {

		((JButton)e.getSource()).getParent().repaint();

	}
}
