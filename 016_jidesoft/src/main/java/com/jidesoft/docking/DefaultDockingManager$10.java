/*
 * Privileged action that removes the shared static AWT event listener from the default toolkit, if
 * one is set, and returns null.
 */
package com.jidesoft.docking;

import java.awt.Toolkit;
import java.security.PrivilegedAction;

/**
 * 移除AWT事件监听
 */
final class DefaultDockingManager$10
        implements PrivilegedAction<Object> {
    @Override
    public Object run() {
        if (DefaultDockingManager.eventListener != null) {
            Toolkit.getDefaultToolkit().removeAWTEventListener(DefaultDockingManager.eventListener);
        }
        // Cleared in every case, so a second run finds null and skips the removal.
        DefaultDockingManager.eventListener = null;
        return null;
    }
}
