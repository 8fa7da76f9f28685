// Stand-in for the commercial JIDE Docking Framework class com.jidesoft.docking.ContainerContainer:
// the split pane that holds docked frame containers (or further ContainerContainers) side by side
// or one above the other, with draggable dividers.
package com.jidesoft.docking;

import com.jidesoft.swing.JideSplitPane;

public class ContainerContainer extends JideSplitPane {
    private final DockingManager dockingManager;

    public ContainerContainer(DockingManager dockingManager) {
        this(dockingManager, HORIZONTAL_SPLIT);
    }

    public ContainerContainer(DockingManager dockingManager, int orientation) {
        super(orientation);
        this.dockingManager = dockingManager;
    }

    public DockingManager getDockingManager() { return dockingManager; }
}
