package com.daltevex.ui.menu.action;

import com.daltevex.ui.swing.action.ToggleAction;

import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * check box menu item (using toggle actions).
 *
 */
public class ActionCheckBoxMenuItem extends JCheckBoxMenuItem {

	public ActionCheckBoxMenuItem(Action action) {
		super(action);
	}
	
	/**
	 * Sets the selected state from the toggle action.
	 */
	protected void configurePropertiesFromAction(Action action) {
		super.configurePropertiesFromAction(action);
		// A non-null action must be a ToggleAction, or this cast throws; with no action the item
		// starts unselected.
		super.setSelected(action != null ? ((ToggleAction)action).isSelected() : false);
	}

	@Override
	protected PropertyChangeListener createActionPropertyChangeListener(Action action) {
		// The superclass listener is kept so the returned wrapper can still forward text, icon and
		// enabled changes to it.
		actionListener = super.createActionPropertyChangeListener(action);
		return new CheckBoxItemListener(this);
	}
	
	// listener created by the superclass; the returned listener forwards events to it
	PropertyChangeListener actionListener;

}
