/*
 * Popup menu action, labelled with its text argument, that asks the owning bar to float one
 * dockable into its own frame.
 */
package com.daltevex.dock;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FloatAction extends AbstractAction {
	final DockBar owner;
	private final Dockable dockable;

	FloatAction(DockBar owner, String text, Dockable dockable) {
		super(text);

		this.owner = owner;
		this.dockable = dockable;
	}

	public void actionPerformed(ActionEvent e) {
		owner.setFloating(dockable, true);
	}

}
