/*
 * Refreshes a title-pane button from its action whenever a property change arrives, by passing the
 * stored action and button to the pane's updateButtonFromAction; the event's name and values are
 * ignored.
 */
package com.jidesoft.plaf.basic;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;

class ButtonActionPropertyListener implements PropertyChangeListener {

	final Action action;
	final AbstractButton button;
	final BasicDockableFrameTitlePane pane;
	ButtonActionPropertyListener(BasicDockableFrameTitlePane pane, Action action, AbstractButton button) {
		this.pane = pane;
		this.action = action;
		this.button = button;
	}

	public void propertyChange(PropertyChangeEvent e) {
		pane.updateButtonFromAction(action, button);
	}
}
