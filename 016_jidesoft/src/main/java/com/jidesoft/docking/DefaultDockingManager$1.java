/*
 * Focus listener that marks its docking manager as focused each time the watched component gains
 * focus, and passes false to access$300 when the manager has no frames.
 */
package com.jidesoft.docking;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * 添加焦点监听
 */
class DefaultDockingManager$1 extends FocusAdapter {
    final DefaultDockingManager manager;

    DefaultDockingManager$1(DefaultDockingManager manager) {
        this.manager = manager;
    }

    @Override
    public void focusGained(FocusEvent event) {
        DefaultDockingManager.logger.fine(this.manager.getProfileKey() + ":_panelMain focusGained");
        this.manager.focused = true;
        // With one or more frames registered, only the focused flag and the log line change.
        if (this.manager.frames.size() == 0) {
            DefaultDockingManager.access$300(this.manager, false);
        }
    }
}
