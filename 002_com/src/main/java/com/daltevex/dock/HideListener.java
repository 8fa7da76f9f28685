/*
 * Handles the header hide button of a DockablePanel by asking its linked bar to undock it, which
 * hides the slot.
 */
package com.daltevex.dock;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideListener implements ActionListener {
	final DockablePanel owner;

	HideListener(DockablePanel owner) {
		this.owner = owner;
	}

	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		owner.dockBar.setDocked(owner.asDockable(), false);
	}

}
