// Stand-in for the commercial JIDE Docking Framework class
// com.jidesoft.docking.DialogFloatingContainer: the dialog a floated DockableFrame lives in.
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class DialogFloatingContainer extends JDialog implements FloatingContainer {
    private final DockingManager dockingManager;

    public DialogFloatingContainer(DockingManager dockingManager, Window owner) {
        super(owner);
        this.dockingManager = dockingManager;
        getContentPane().setLayout(new BorderLayout());
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
    }

    public DockingManager getDockingManager() { return dockingManager; }

    public void setFrame(DockableFrame frame) {
        getContentPane().removeAll();
        getContentPane().add(frame, BorderLayout.CENTER);
        setTitle(frame.getTitle());
    }

    public DockableFrame getFrame() {
        return getContentPane().getComponentCount() == 0 ? null
                : (DockableFrame) getContentPane().getComponent(0);
    }
}
