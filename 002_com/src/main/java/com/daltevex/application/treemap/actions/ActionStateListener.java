/*
 * Relays every property change fired by a watched action to its PrintDelegateAction, which then
 * recomputes its enabled state from that delegate.
 */
package com.daltevex.application.treemap.actions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ActionStateListener implements PropertyChangeListener {
    final PrintDelegateAction action;

    ActionStateListener(PrintDelegateAction action) {
        this.action = action;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        action.updateEnabled();
    }
}
