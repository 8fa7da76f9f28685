package com.jidesoft.popup;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Component listener that dismisses the owning popup when the watched component is hidden. Other
 * component events use ComponentAdapter's empty defaults.
 */
class HiddenDismisser extends ComponentAdapter {
    final Popup owner;

    HiddenDismisser(Popup owner) {
        this.owner = owner;
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        owner.dismissPopup();
    }
}
