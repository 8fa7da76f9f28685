/*
 * Runnable that requests temporary focus for the popup's default focus component. It does nothing
 * when that component is null or is not a JComponent.
 */
package com.jidesoft.popup;

import java.awt.Component;

import javax.swing.JComponent;

class DelayedFocusRequest implements Runnable {
    final Popup owner;

    DelayedFocusRequest(Popup owner) {
        this.owner = owner;
    }

    public void run() {
        Component c = owner.getDefaultFocusComponent();
        if (c instanceof JComponent) {
            ((JComponent) c).requestFocus(true);
        }
    }
}
