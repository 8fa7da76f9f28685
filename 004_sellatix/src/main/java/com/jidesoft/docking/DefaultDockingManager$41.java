/*
 * Forwards side pane tab selection and deselection to the DockableFrame that the tab shows,
 * turning a side pane event ID into a dockable frame event ID. Both listener methods go through
 * fireDockableFrameSidePaneEvent. It drops events whose item or component is null, or whose
 * component is not a DockableFrame.
 */
package com.jidesoft.docking;

import com.jidesoft.swing.SidePaneItem;
import com.jidesoft.swing.event.SidePaneEvent;
import com.jidesoft.swing.event.SidePaneListener;

import java.awt.Component;

/*
 * This listener listens to tab events in the side pane and fires the equivalent
 * events on the dockable frames
 */
class DefaultDockingManager$41 implements SidePaneListener {
    final DefaultDockingManager this$0;

    /**
     * Selection and deselection share one handler, so the event's own ID decides which frame event
     * fires, not the method that was called.
     */
    public void sidePaneTabSelected(SidePaneEvent sidepaneevent) {
        fireDockableFrameSidePaneEvent(sidepaneevent);
    }

    public void sidePaneTabDeselected(SidePaneEvent sidepaneevent) {
        fireDockableFrameSidePaneEvent(sidepaneevent);
    }

    /**
     * When DockableFrame.ab is false, only IDs 4099 and 4100 pass the range checks. ID 4099 fires
     * 4009 on the frame and returns, and ID 4100 breaks out of the switch and fires 4010.
     */
    public void fireDockableFrameSidePaneEvent(SidePaneEvent sidepaneevent) {
        boolean altPath = DockableFrame.ab;
        SidePaneItem sidepaneitem = sidepaneevent.getSidePaneItem();
        if (DockableFrame.ab || sidepaneitem != null) {
            Component component = sidepaneitem.getComponent();
            if (DockableFrame.ab || component != null) {
                if (DockableFrame.ab || component instanceof DockableFrame) {
                    DockableFrame dockableframe = (DockableFrame) component;
                    int id = sidepaneevent.getID();
                    if (DockableFrame.ab || id >= 4099) {
                        if (id <= (DockableFrame.ab ? 4099 : 4100)) {
                            switch (id) {
                                default:
                                    return;

                                case 4099:
                                    dockableframe.fireDockableFrameEvent(4009);
                                    if (altPath)
                                        break;
                                    return;

                                case 4100:
                                    break;
                            }
                            dockableframe.fireDockableFrameEvent(4010);
                        }
                    }
                }
            }
        }
    }

    DefaultDockingManager$41(DefaultDockingManager defaultdockingmanager) {
        this$0 = defaultdockingmanager;
    }
}
