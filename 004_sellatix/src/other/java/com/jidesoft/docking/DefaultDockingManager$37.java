/*
 * Handler whose condition accepts only FrameContainer components and whose action passes each one
 * to this$0.X.customize.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;

class DefaultDockingManager$37 implements JideSwingUtilities.Handler {
    final DefaultDockingManager this$0;

    public boolean condition(Component component) {
        return component instanceof FrameContainer;
    }

    /**
     * The cast has no check, so action must only get components that condition accepted; any other
     * type throws ClassCastException.
     */
    public void action(Component component) {
        this$0.X.customize((FrameContainer) component);
    }

    public void postAction(Component component) {
    }

    DefaultDockingManager$37(DefaultDockingManager defaultdockingmanager) {
        this$0 = defaultdockingmanager;
    }
}
