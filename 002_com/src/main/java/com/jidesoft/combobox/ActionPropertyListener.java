/*
 * Mirrors an Action's property changes onto an editor combo box: a new short description becomes
 * the target's tooltip, and a new enabled value sets its enabled state and repaints it. Once
 * getTarget returns null, the listener unregisters itself from the action that fired.
 */
package com.jidesoft.combobox;

import java.beans.PropertyChangeEvent;

import javax.swing.Action;
import javax.swing.JComponent;

class ActionPropertyListener extends AbstractActionPropertyListener {
    ActionPropertyListener(AbstractEditorComboBox comboBox, JComponent c, Action a) {
        super(c, a);
        this.comboBox = comboBox;
    }

    /**
     * Updates the tooltip and the enabled state of the target from the action.
     */
    public void propertyChange(PropertyChangeEvent e) {
        boolean skipChecks = ComboPopupPanel.skipChecks;
        String propertyName = e.getPropertyName();
        AbstractEditorComboBox target = (AbstractEditorComboBox) getTarget();
        if (skipChecks || target == null) {
            Action action = (Action) e.getSource();
            action.removePropertyChangeListener(this);
            return;
        } else {
            if (skipChecks || e.getPropertyName().equals(Action.SHORT_DESCRIPTION)) {
                target.setToolTipText((String) e.getNewValue());
                return;
            }
        }
        // Reached only for properties other than the short description. The new value is unboxed,
        // so an "enabled" event must carry a non-null Boolean.
        if (skipChecks || propertyName.equals("enabled")) {
            Boolean enabledState = (Boolean) e.getNewValue();
            target.setEnabled(enabledState);
            target.repaint();
        }
    }

    final AbstractEditorComboBox comboBox;
}
