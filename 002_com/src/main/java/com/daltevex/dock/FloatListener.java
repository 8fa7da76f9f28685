/*
 * Handles the header float button of a DockablePanel by asking the bar it is linked to to float
 * that panel.
 */
package com.daltevex.dock;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FloatListener implements ActionListener {
	final DockablePanel owner;

	FloatListener(DockablePanel owner) {
		this.owner = owner;
	}

	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		owner.dockBar.setFloating(owner.asDockable(), true);
	}

}
