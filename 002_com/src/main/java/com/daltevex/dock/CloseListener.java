/*
 * Window listener on a floating dockable's frame. Closing that frame asks the owning bar to stop
 * floating the dockable, which puts its content back and docks it again.
 */
package com.daltevex.dock;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseListener extends WindowAdapter {
	final DockBar owner;
	private final Dockable dockable;

	CloseListener(DockBar owner, Dockable dockable) {
		this.owner = owner;
		this.dockable = dockable;
	}

	/**
	 * @see WindowListener#windowClosing(WindowEvent)
	 */
	public void windowClosing(WindowEvent e) {
		owner.setFloating(dockable, false);
	}

}
