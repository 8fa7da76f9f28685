/*
 * Registers DefaultDockingManager.Mb with the default Toolkit as an AWT event listener, using mask
 * 0x80034, inside a privileged action.
 */
package com.jidesoft.docking;

import java.awt.Toolkit;
import java.security.PrivilegedAction;

final class DefaultDockingManager$53 implements PrivilegedAction<Object> {
    public Object run() {
        Toolkit.getDefaultToolkit().addAWTEventListener(DefaultDockingManager.Mb, 0x80034L);
        return null;
    }

    DefaultDockingManager$53() {
    }
}
