/*
 * Privileged action that unregisters the popup's shared AWT listener from the default toolkit and
 * then sets the field to null, so the popup keeps no reference to it.
 */
package com.jidesoft.popup;

import java.awt.Toolkit;
import java.security.PrivilegedAction;

class RemoveListenerAction implements PrivilegedAction {
    final Popup owner;

    RemoveListenerAction(Popup owner) {
        this.owner = owner;
    }

    public Object run() {
        Toolkit.getDefaultToolkit().removeAWTEventListener(owner.awtEventListener);
        owner.awtEventListener = null;
        return null;
    }
}
