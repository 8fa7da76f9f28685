package com.jidesoft.docking;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * When a container's selected frame changes, hide the previously active frame and show
 * the newly selected one
 */
class DefaultDockingManager$40 implements ChangeListener {
    final DefaultDockingManager this$0;

    public void stateChanged(ChangeEvent e) {
        boolean altPath = DockableFrame.ab;
        Object source = e.getSource();
        if (DockableFrame.ab || source instanceof FrameContainer) {
            FrameContainer container = (FrameContainer) e.getSource();
            if (!this$0.z())
                return;
            DockableFrame dockableframe = container.a();
            DockableFrame dockableframe1 = container.getSelectedFrame();
            if (!altPath) {
                // The same frame is still selected, so nothing changes and no event fires.
                if (dockableframe != null && dockableframe.equals(dockableframe1))
                    return;
                // The old frame is hidden and notified before the new one is shown.
                if (dockableframe != null) {
                    dockableframe.setVisible(false);
                    dockableframe.fireDockableFrameEvent(4010);
                }
                // With no new selection, the empty selection is recorded before returning, so the
                // container no longer keeps its previous frame.
                if (dockableframe1 == null) {
                    container.a(dockableframe1);
                    return;
                }
                dockableframe1.setVisible(true);
                dockableframe1.fireDockableFrameEvent(4009);
            } else {
                dockableframe.fireDockableFrameEvent(4009);
            }
            // The new selection is recorded here, so the next change compares against it.
            container.a(dockableframe1);
        }
    }

    DefaultDockingManager$40(DefaultDockingManager defaultdockingmanager) {
        this$0 = defaultdockingmanager;
    }
}
