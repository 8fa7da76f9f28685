package com.daltevex.ui.menu.action;

import com.daltevex.ui.swing.action.ToggleAction;

import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JRadioButtonMenuItem;

/**
 * Radio button menu item (using toggle actions).
 *
 */
public class ActionRadioButtonMenuItem extends JRadioButtonMenuItem {

    public ActionRadioButtonMenuItem(Action action) {
        super(action);
    }

    /**
     * Sets the selected state from the toggle action.
     */
    protected void configurePropertiesFromAction(Action action) {
        super.configurePropertiesFromAction(action);
        // A non-null action must be a ToggleAction, or this cast throws; a null action leaves the
        // item unselected.
        super.setSelected(action != null ? ((ToggleAction)action).isSelected() : false);
    }

    @Override
    protected PropertyChangeListener createActionPropertyChangeListener(Action action) {
        // The superclass listener is stored before returning the wrapper, because the wrapper
        // calls it on every event.
        actionListener = super.createActionPropertyChangeListener(action);
        return new RadioButtonItemListener(this);
    }

    // listener created by the superclass; the returned listener forwards events to it
    PropertyChangeListener actionListener;

}
