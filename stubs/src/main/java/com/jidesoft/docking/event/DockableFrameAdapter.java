// Stand-in for the commercial JIDE Docking Framework class
// com.jidesoft.docking.event.DockableFrameAdapter: empty DockableFrameListener.
package com.jidesoft.docking.event;

public abstract class DockableFrameAdapter implements DockableFrameListener {
    public void dockableFrameAdded(DockableFrameEvent e) { }
    public void dockableFrameRemoved(DockableFrameEvent e) { }
    public void dockableFrameShown(DockableFrameEvent e) { }
    public void dockableFrameHidden(DockableFrameEvent e) { }
    public void dockableFrameDocked(DockableFrameEvent e) { }
    public void dockableFrameFloating(DockableFrameEvent e) { }
    public void dockableFrameAutohidden(DockableFrameEvent e) { }
    public void dockableFrameAutohideShowing(DockableFrameEvent e) { }
    public void dockableFrameActivated(DockableFrameEvent e) { }
    public void dockableFrameDeactivated(DockableFrameEvent e) { }
    public void dockableFrameTabShown(DockableFrameEvent e) { }
    public void dockableFrameTabHidden(DockableFrameEvent e) { }
    public void dockableFrameMaximized(DockableFrameEvent e) { }
    public void dockableFrameRestored(DockableFrameEvent e) { }
    public void dockableFrameMoved(DockableFrameEvent e) { }
}
