/*
 * Puts a resize gripper on the bottom edge of a GripperHost component and ties it to the owning
 * popup's resizable panel, so dragging the gripper resizes the popup. The top slot is cleared, so
 * only the bottom edge has a gripper. uninstall does nothing, so the gripper stays after install.
 */
package com.jidesoft.popup;

import com.jidesoft.swing.ComponentInstaller;
import com.jidesoft.swing.GripperHost;
import com.jidesoft.swing.ResizeGripper;

import java.awt.Component;

class BottomGripperInstaller implements ComponentInstaller {
    final Popup owner;

    BottomGripperInstaller(Popup owner) {
        this.owner = owner;
    }

    @Override
    public boolean isApplicable(Component componentBeingFrozen) {
        return componentBeingFrozen instanceof GripperHost;
    }

    @Override
    public void install(Component componentFreezePane) {
        final ResizeGripper p = new ResizeGripper(16);
        // One mouse input adapter takes both the button events and the motion events, so a drag is
        // followed from press to release.
        p.addMouseListener(owner.resizablePanel.getResizable().getMouseInputAdapter());
        p.addMouseMotionListener(owner.resizablePanel.getResizable().getMouseInputAdapter());
        ((GripperHost) componentFreezePane).setGripper("VERTICAL_BOTTOM", p);
        ((GripperHost) componentFreezePane).setGripper("VERTICAL_TOP", null);
    }

    @Override
    public void uninstall(Component componentFreezePane) {
    }
}
