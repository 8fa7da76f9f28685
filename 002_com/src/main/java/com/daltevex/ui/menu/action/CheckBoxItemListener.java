package com.daltevex.ui.menu.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards action property changes and keeps the selection in sync with the action state.
 */
class CheckBoxItemListener implements PropertyChangeListener {

	final ActionCheckBoxMenuItem owner;
    CheckBoxItemListener(ActionCheckBoxMenuItem item) {
    	owner = item;
    }

    public void propertyChange(PropertyChangeEvent e) {
    	// Forward first so the standard updates happen before the selection is synced.
    	owner.actionListener.propertyChange(e);
        if (e.getPropertyName().equals("STATE")) {
        	Boolean newValue = (Boolean)e.getNewValue();
        	// Only Boolean.TRUE selects; null, Boolean.FALSE or any other Boolean instance
        	// deselects.
        	owner.setSelected(newValue == Boolean.TRUE);
        }
    }
}
