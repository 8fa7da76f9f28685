// Stand-in for the commercial JIDE Docking Framework class com.jidesoft.docking.FrameContainer:
// the tabbed pane that holds the DockableFrames docked at one place.
package com.jidesoft.docking;

import com.jidesoft.swing.JideTabbedPane;

public class FrameContainer extends JideTabbedPane {
    private final DockingManager dockingManager;
    private final int side;
    private DockableFrame previousSelectedFrame;

    public FrameContainer(DockingManager dockingManager, int side) {
        super(BOTTOM);
        this.dockingManager = dockingManager;
        this.side = side;
        setName("FrameContainer");
    }

    public DockingManager getDockingManager() { return dockingManager; }

    public int getSide() { return side; }

    public void addFrame(DockableFrame frame) {
        addTab(frame.getTabTitle(), frame.getFrameIcon(), frame);
    }

    public DockableFrame getFrameAt(int index) {
        return (DockableFrame) getComponentAt(index);
    }

    /** The selected frame; null when none is selected. */
    public DockableFrame getSelectedFrame() {
        return (DockableFrame) getSelectedComponent();
    }

    /** The frame selected before the last selection change, as the manager recorded it. */
    public DockableFrame getPreviousSelectedFrame() { return previousSelectedFrame; }
    public void setPreviousSelectedFrame(DockableFrame frame) { previousSelectedFrame = frame; }

    public int indexOfFrame(DockableFrame frame) {
        return indexOfComponent(frame);
    }
}
