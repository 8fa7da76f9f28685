/*
 * When the "disabledIcon" property changes, copies the action's current disabled icon onto the
 * button, so the button's disabled look follows the action.
 */
package com.jidesoft.list;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * Keeps the disabled icon of a button in sync with its action.
 */
class ActionIconSyncListener implements PropertyChangeListener {

    final AbstractButton button;
    final Action action;
    final DualListPanel panel;

    ActionIconSyncListener(DualListPanel panel, AbstractButton button, Action action) {
        this.panel = panel;
        this.button = button;
        this.action = action;
    }

    public void propertyChange(PropertyChangeEvent e) {
        String propertyName = e.getPropertyName();
        if ("disabledIcon".equals(propertyName)) {
            // Reads the icon from the action rather than from the event, so the button gets
            // whatever the action holds now; a non-Icon value fails the cast.
            button.setDisabledIcon((Icon) action.getValue("disabledIcon"));
        }
    }
}
