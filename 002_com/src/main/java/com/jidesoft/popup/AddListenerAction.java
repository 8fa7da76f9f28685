/*
 * Privileged action that registers the popup's shared awtEventListener with the default toolkit
 * for component, mouse, mouse-motion and window events. The field must be set before run is
 * called.
 */
package com.jidesoft.popup;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.security.PrivilegedAction;

class AddListenerAction implements PrivilegedAction {
    final Popup owner;

    AddListenerAction(Popup owner) {
        this.owner = owner;
    }

    public Object run() {
        Toolkit.getDefaultToolkit().addAWTEventListener(owner.awtEventListener, AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK |
                AWTEvent.WINDOW_EVENT_MASK);
        return null;
    }
}
