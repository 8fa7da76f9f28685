/*
 * Mouse listener on a dock button. When the pointer enters, it hands the button's dockable to the
 * bar's hover handler and starts the bar's shared hover timer. When the pointer leaves, it stops
 * the timer, so the timer fires only after 750 ms of continuous hovering.
 */
package com.daltevex.dock;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class HoverListener extends MouseAdapter {
	final DockBar owner;
	private final Dockable dockable;

	HoverListener(DockBar owner, Dockable dockable) {
		this.owner = owner;
		this.dockable = dockable;
	}

	/**
	 * @see MouseListener#mouseEntered(MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
		owner.hoverListener.preview(dockable);
		owner.hoverTimer.start();
	}

	/**
	 * @see MouseListener#mouseExited(MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
		owner.hoverTimer.stop();
	}
}
