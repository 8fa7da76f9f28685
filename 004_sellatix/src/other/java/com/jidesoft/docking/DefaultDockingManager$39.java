/*
 * Handler whose condition accepts only DockableFrame components and whose action passes the
 * manager's isShowTitleBar() value to each frame's b.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;

class DefaultDockingManager$39 implements JideSwingUtilities.Handler {
    final DefaultDockingManager this$0;

    public boolean condition(Component component) {
        return component instanceof DockableFrame;
    }

    public void action(Component component) {
        // Checks the type again, so a component of another type returns here instead of failing
        // the cast below.
        if (!DockableFrame.ab && !(component instanceof DockableFrame))
            return;
        DockableFrame dockableframe = (DockableFrame) component;
        // Frames whose a() returns true are skipped and keep their current setting.
        if (DockableFrame.ab ? !(component instanceof DockableFrame) : !dockableframe.a())
            ((DockableFrame) component).b(this$0.isShowTitleBar());
    }

    public void postAction(Component component) {
    }

    DefaultDockingManager$39(DefaultDockingManager defaultdockingmanager) {
        this$0 = defaultdockingmanager;
    }
}
