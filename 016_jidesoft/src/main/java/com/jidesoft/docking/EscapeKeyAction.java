/*
 * Delegate action that is always enabled. It hands each action event to the manager's
 * internalHandleEscapeKey and then returns false from delegateActionPerformed.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.DelegateAction;

import java.awt.event.ActionEvent;

class EscapeKeyAction extends DelegateAction {
	final DefaultDockingManager manager;

	EscapeKeyAction(DefaultDockingManager manager) {
		this.manager = manager;
	}

	@Override
	public boolean isEnabled() {
		// Returns true regardless of any enabled state set on the action.
		return true;
	}

	@Override
	public boolean delegateActionPerformed(ActionEvent e) {
		this.manager.internalHandleEscapeKey(e);
		return false;
	}
}
