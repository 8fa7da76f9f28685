// Stand-in for the commercial JIDE Docking Framework interface com.jidesoft.docking.FloatingContainer:
// the top-level window (dialog or frame) that holds floated DockableFrames.
package com.jidesoft.docking;

import java.awt.Container;
import java.awt.event.WindowEvent;

public interface FloatingContainer {
    Container getContentPane();

    /** Told when a floating container's window is activated or deactivated. */
    interface FloatingContainerManager {
        void floatingFrameActivated(WindowEvent event);
        void floatingFrameDeactivated(WindowEvent event);
    }
}
