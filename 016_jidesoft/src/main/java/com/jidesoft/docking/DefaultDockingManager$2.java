/*
 * Action that reports itself enabled in every state and forwards each event to the manager's
 * internalHandleEscapeKey. Its delegateActionPerformed always returns false.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.DelegateAction;

import java.awt.event.ActionEvent;

class DefaultDockingManager$2 extends DelegateAction {
    final DefaultDockingManager manager;

    DefaultDockingManager$2(DefaultDockingManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean delegateActionPerformed(ActionEvent event) {
        this.manager.internalHandleEscapeKey(event);
        return false;
    }
}
