/*
 * Applies a dock button's new selected state. Selecting the button docks its dockable into the
 * slot and deselecting it undocks; the bar only brings a floating dockable's frame forward
 * instead.
 */
package com.daltevex.dock;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleListener implements ActionListener {
	final DockBar owner;
	private final Dockable dockable;
	private final DockButton button;

	ToggleListener(DockBar owner, Dockable dockable, DockButton button) {
		this.owner = owner;
		this.dockable = dockable;
		this.button = button;
	}

	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// The selected state has already changed when the action fires, so it gives the requested
		// state.
		owner.setDocked(dockable, button.isSelected());
	}
}
