/*
 * Handler whose condition accepts only ContainerContainer components and whose action sets their
 * gripper to the flag given at construction.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.JideSwingUtilities;

import java.awt.Component;

class DefaultDockingManager$38 implements JideSwingUtilities.Handler {
    final DefaultDockingManager this$0;
    /**
     * Set once in the constructor, so one handler applies the same setting to every component it
     * acts on.
     */
    final boolean show;

    public boolean condition(Component component) {
        return component instanceof ContainerContainer;
    }

    public void action(Component component) {
        ((ContainerContainer) component).setShowGripper(show);
    }

    public void postAction(Component component) {
    }

    DefaultDockingManager$38(DefaultDockingManager defaultdockingmanager, boolean flag) {
        this$0 = defaultdockingmanager;
        show = flag;
    }
}
