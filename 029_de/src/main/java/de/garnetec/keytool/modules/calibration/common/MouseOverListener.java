/*
 * Forwards mouse clicks, entries and exits on a component to the MouseOverInterface passed to the
 * constructor, and ignores presses and releases. A click calls edit, while entering and leaving
 * call the matching hover methods.
 */
package de.garnetec.keytool.modules.calibration.common;

import de.garnetec.keytool.modules.calibration.interfaces.MouseOverInterface;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class MouseOverListener implements MouseListener {
	/**
	 * Every forwarded event goes to this target, which is set once in the constructor.
	 */
	MouseOverInterface component;

	public MouseOverListener(MouseOverInterface mouseOverComp) {
		this.component = mouseOverComp;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// In AWT a click event arrives after the matching press and release, so edit runs only
		// once a full click is done.
		component.edit();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	@Override
	public void mousePressed(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseEntered(MouseEvent e) {
		component.mouseEntered();
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		component.mouseExited();
	}
}
