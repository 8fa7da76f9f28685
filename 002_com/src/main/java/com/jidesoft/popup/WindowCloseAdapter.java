/*
 * Window listener that hides the owning popup with hidePopup(true) when the watched window starts
 * closing.
 */
package com.jidesoft.popup;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {
    final Popup owner;

    WindowCloseAdapter(Popup owner) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(final WindowEvent e) {
        owner.hidePopup(true);
    }
}
