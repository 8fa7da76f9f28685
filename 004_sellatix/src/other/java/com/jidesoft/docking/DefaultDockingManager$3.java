/*
 * On focus gained by the main panel, logs the manager's profile key and sets db to true.
 */
package com.jidesoft.docking;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * _panelMain focus Listener
 */
class DefaultDockingManager$3 extends FocusAdapter {
    final DefaultDockingManager this$0;

    DefaultDockingManager$3(DefaultDockingManager defaultdockingmanager) {
        this$0 = defaultdockingmanager;
    }

    public void focusGained(FocusEvent e) {
        DefaultDockingManager.b_3.fine(this$0.getProfileKey() + ":_panelMain focusGained");
        this$0.db = true;

        // When DockableFrame.ab is false, access$300(false) runs only if Fc is empty; any entry in
        // Fc ends the handler once db is set.
        if (!DockableFrame.ab && this$0.Fc.size() != 0)
            return;
        DefaultDockingManager.access$300(this$0, false);
    }
}
