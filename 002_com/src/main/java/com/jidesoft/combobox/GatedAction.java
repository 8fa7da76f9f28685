package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;

import com.jidesoft.swing.DelegateAction;

/**
 * Delegates an action to a target component, depending on the state of the combo box's scroll panel.
 */
class GatedAction extends DelegateAction {

    /**
     * When true, the popup is left open before the wrapped action runs.
     */
    private final boolean requiresSelection;
    final BaseComboBox owner;

    /**
     * Constructs a <code>GatedAction</code> with an action and a target.
     *
     * @param g                 the associated combo box
     * @param requiresSelection <code>true</code> if selection required
     * @param a                 the instance of <code>Action</code> to be used
     * @param target            the target for the action
     */
    public GatedAction(BaseComboBox g, boolean requiresSelection, Action a, JComponent target) {
        super();
        owner = g;
        this.requiresSelection = requiresSelection;
        setAction(a);
        setTarget(target);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabled() {
        return !requiresSelection || owner.scrollPanel.hasSelection();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean delegateActionPerformed(ActionEvent e) {
        Action action = getAction();
        // Returns false when no action is wrapped.
        if (action == null) return false;
        if (!requiresSelection) {
            // Without the selection requirement, a visible popup is hidden before the action runs.
            if (owner.scrollPanel.isPopupVisible()) {
                owner.scrollPanel.hidePopup();
            }
        }
        // The event is re-created with the target as its source, so the wrapped action acts on the
        // target and not on the combo box.
        action.actionPerformed(new ActionEvent(getTarget(), e.getID(), e.getActionCommand()));
        return true;
    }
}
