/*
 * Window listener that, when the window is closing, runs the default handling and then calls
 * VisualDesigner.clearUp.
 */
package com.jidesoft.designer;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class VisualDesignerClosure extends WindowAdapter {
    @Override
    public void windowClosing(WindowEvent e) {
        super.windowClosing(e);

        VisualDesigner.clearUp();
    }
}
