/*
 * Keeps a button's disabled icon in step with an Action: when the action reports a "disabledIcon"
 * property change, the button is given the action's current value for that key.
 */
package com.jidesoft.list;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;

class DisabledIconSyncListener implements PropertyChangeListener {

    final TextFieldList owner;
    final AbstractButton button;
    final Action action;

    DisabledIconSyncListener(TextFieldList owner, AbstractButton button, Action action) {
        this.owner = owner;
        this.button = button;
        this.action = action;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Other property changes are ignored, and the value is cast to Icon, so a non-Icon value
        // stored under this key would throw ClassCastException.
        if ("disabledIcon".equals(evt.getPropertyName())) {
            button.setDisabledIcon((Icon) action.getValue("disabledIcon"));
        }
    }
}
