/*
 * Listener for the cancel control that forwards the event to the owner's cancel callback, or does
 * nothing when none is set.
 */
package com.jidesoft.status;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProgressStatusBarItemClosure implements ActionListener {
    final ProgressStatusBarItem owner;

    ProgressStatusBarItemClosure(ProgressStatusBarItem progressstatusbaritem) {
        owner = progressstatusbaritem;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        // The callback is fetched twice, so it is tested first to avoid calling through null.
        if (owner.getCancelCallback() != null) {
            owner.getCancelCallback().cancelPerformed();
        }
    }
}
