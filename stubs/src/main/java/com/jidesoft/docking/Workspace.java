// Stand-in for the commercial JIDE Docking Framework class com.jidesoft.docking.Workspace:
// the central area of a docking layout, around which the frames are docked.
package com.jidesoft.docking;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class Workspace extends JPanel {
    private boolean acceptDockableFrame;

    public Workspace() {
        super(new BorderLayout());
        setName("Workspace");
    }

    public boolean isAcceptDockableFrame() { return acceptDockableFrame; }

    public void setAcceptDockableFrame(boolean accept) {
        boolean old = acceptDockableFrame;
        acceptDockableFrame = accept;
        firePropertyChange("acceptDockableFrame", old, accept);
    }
}
