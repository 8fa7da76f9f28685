/*
 * Moves an activated window to the front of the list v, but only while tb is true and only for a
 * FloatingContainer or the window returned by p().
 */
package com.jidesoft.docking;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

class DefaultDockingManager$4 extends WindowAdapter {
    final DefaultDockingManager this$0;

    public void windowActivated(WindowEvent e) {
        boolean altPath = DockableFrame.ab;
        if (!this$0.tb)
            return;
        Window window = e.getWindow();
        if (DockableFrame.ab || !(window instanceof FloatingContainer)) {
            if (window != this$0.p())
                return;
        }
        List list = this$0.v;
        if (DockableFrame.ab || list != null) {
            list = this$0.v;
            int index = list.indexOf(window);
            // Example: v = [A, W, B] becomes [W, A, B] when W is activated. A window already at
            // index 0 is left alone, and a window not yet in v is added at the front.
            if (altPath || index != 0) {
                if (!altPath)
                    this$0.v.remove(window);
                this$0.v.add(0, window);
            }
        }
    }

    DefaultDockingManager$4(DefaultDockingManager defaultdockingmanager) {
        this$0 = defaultdockingmanager;
    }
}
