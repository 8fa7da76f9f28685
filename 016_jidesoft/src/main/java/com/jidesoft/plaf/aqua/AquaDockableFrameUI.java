/*
 * Aqua dockable-frame UI. createUI casts the component to DockableFrame, so any other component
 * fails there.
 */
package com.jidesoft.plaf.aqua;

import com.jidesoft.docking.DockableFrame;
import com.jidesoft.plaf.basic.BasicDockableFrameUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class AquaDockableFrameUI extends BasicDockableFrameUI {

    public AquaDockableFrameUI() {
        super();
    }

    public AquaDockableFrameUI(DockableFrame frame) {
        super(frame);
    }

    public static ComponentUI createUI(JComponent c) {
        return new AquaDockableFrameUI((DockableFrame) c);
    }

    /**
     * Override so that we can use AquaDockableFrameTitlePane class.
     */
    @Override
    protected JComponent createTitlePane(DockableFrame frame) {
        // The title pane is kept in the inherited titlePane field as well as returned, so the base
        // UI can reach the Aqua pane.
        titlePane = new AquaDockableFrameTitlePane(frame);
        return titlePane;
    }
}
