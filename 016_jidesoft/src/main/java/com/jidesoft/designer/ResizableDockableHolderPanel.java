/*
 * A resizable panel that is also the holder of its own docking manager, so frames can dock inside
 * it; the manager is created in the constructor from the given root pane container and this panel.
 */
package com.jidesoft.designer;

import com.jidesoft.docking.DefaultDockingManager;
import com.jidesoft.docking.DockableHolder;
import com.jidesoft.docking.DockingManager;
import com.jidesoft.swing.ResizablePanel;

import javax.swing.RootPaneContainer;

// a ResizablePanel that is a DockableHolder as well.
class ResizableDockableHolderPanel extends ResizablePanel implements DockableHolder {
    /**
     * Created once per panel; getDockingManager always returns this same instance.
     */
    private DockingManager _dockingManager;

    public ResizableDockableHolderPanel(RootPaneContainer container) {
        _dockingManager = new DefaultDockingManager(container, this);
    }

    @Override
    public DockingManager getDockingManager() {
        return _dockingManager;
    }
}
