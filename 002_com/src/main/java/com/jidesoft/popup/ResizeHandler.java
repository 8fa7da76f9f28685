package com.jidesoft.popup;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeHandler extends ComponentAdapter {
    final Popup owner;

    ResizeHandler(Popup owner) {
        this.owner = owner;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // detach the listener while updating so the update does not trigger it again
        owner.removeComponentListener(owner.resizeListener);
        // If the listener stayed attached, the bounds change made here could fire this handler
        // again and loop.
        owner.updateBounds();
        owner.addComponentListener(owner.resizeListener);
    }
}
