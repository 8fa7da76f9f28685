/*
 * Refreshes a title-pane button's state whenever a property change arrives, by passing the stored
 * action and button to the pane's updateButtonState; the event's name and values are ignored.
 */
package com.jidesoft.plaf.basic;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;

class ButtonStatePropertyListener implements PropertyChangeListener {

	final Action action;
	final AbstractButton button;
	final BasicDockableFrameTitlePane pane;

	ButtonStatePropertyListener(BasicDockableFrameTitlePane pane, Action action, AbstractButton button) {
		this.pane = pane;
		this.action = action;
		this.button = button;
	}

	public void propertyChange(PropertyChangeEvent e) {
		pane.updateButtonState(action, button);
	}
}
