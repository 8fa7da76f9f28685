package com.daltevex.ui.menu.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards action property changes and keeps the selection in sync with the action state.
 */
class RadioButtonItemListener implements PropertyChangeListener {

    final ActionRadioButtonMenuItem owner;

    RadioButtonItemListener(ActionRadioButtonMenuItem item) {
        owner = item;
    }

    public void propertyChange(PropertyChangeEvent e) {
        // Standard property handling runs before the "STATE" sync below.
        owner.actionListener.propertyChange(e);
        if (e.getPropertyName().equals("STATE")) {
            Boolean newValue = (Boolean)e.getNewValue();
            // Identity comparison: only the Boolean.TRUE instance selects, so a value made with
            // new Boolean(true) would deselect.
            owner.setSelected(newValue == Boolean.TRUE);
        }
    }
}
