// Stand-in for the commercial JIDE Docking Framework listener
// com.jidesoft.docking.event.DockableFrameListener.
package com.jidesoft.docking.event;

import java.util.EventListener;

public interface DockableFrameListener extends EventListener {
    void dockableFrameAdded(DockableFrameEvent e);
    void dockableFrameRemoved(DockableFrameEvent e);
    void dockableFrameShown(DockableFrameEvent e);
    void dockableFrameHidden(DockableFrameEvent e);
    void dockableFrameDocked(DockableFrameEvent e);
    void dockableFrameFloating(DockableFrameEvent e);
    void dockableFrameAutohidden(DockableFrameEvent e);
    void dockableFrameAutohideShowing(DockableFrameEvent e);
    void dockableFrameActivated(DockableFrameEvent e);
    void dockableFrameDeactivated(DockableFrameEvent e);
    void dockableFrameTabShown(DockableFrameEvent e);
    void dockableFrameTabHidden(DockableFrameEvent e);
    void dockableFrameMaximized(DockableFrameEvent e);
    void dockableFrameRestored(DockableFrameEvent e);
    /** Not every listener handles moves; by default nothing happens. */
    default void dockableFrameMoved(DockableFrameEvent e) {
    }
}
