/*
 * Registers a TabDropOverlay as a toolkit-wide listener for mouse and key events, run as a
 * privileged action so the call uses this code's own permissions.
 */
package com.jidesoft.popup;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.security.PrivilegedAction;

class AwtListenerRegistrar implements PrivilegedAction {
    final TabDropOverlay overlay;

    AwtListenerRegistrar(TabDropOverlay overlay) {
        this.overlay = overlay;
    }

    public Object run() {
        Toolkit.getDefaultToolkit().addAWTEventListener(overlay,
                AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
        return null;
    }
}
