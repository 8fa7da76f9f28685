/*
 * Resizable panel that supplies a BoundsHelper as its resizer, with the panel as both the bounds
 * target and the resized component.
 */
package com.jidesoft.popup;

import com.jidesoft.swing.Resizable;
import com.jidesoft.swing.ResizablePanel;

class BoundsPanel extends ResizablePanel {
    final Popup owner;

    BoundsPanel(Popup owner) {
        this.owner = owner;
    }

    @Override
    protected Resizable createResizable() {
        return new BoundsHelper(this, this);
    }
}
