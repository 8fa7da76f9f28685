/*
 * Undoes the registration made by DefaultDockingManager$53: when DockableFrame.ab is false, it
 * removes Mb from the default Toolkit if Mb is set, then sets it to null.
 */
package com.jidesoft.docking;

import java.awt.Toolkit;
import java.security.PrivilegedAction;

final class DefaultDockingManager$6 implements PrivilegedAction<Object> {
    public Object run() {
        if (!DockableFrame.ab) {
            if (DefaultDockingManager.Mb != null)
                Toolkit.getDefaultToolkit().removeAWTEventListener(DefaultDockingManager.Mb);
            DefaultDockingManager.Mb = null;
        }
        return null;
    }

    DefaultDockingManager$6() {
    }
}
