/*
 * Component listener on the popup's owner. Hiding is passed to handleOwnerHidden. A move is passed
 * to handleOwnerMoved only when the owner's screen location has changed.
 */
package com.jidesoft.popup;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class VisibilityAdapter extends ComponentAdapter {
    final Popup owner;

    VisibilityAdapter(Popup owner) {
        this.owner = owner;
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        owner.handleOwnerHidden();
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        try {
            // A missing stored location or owner component also counts as a move. Any exception,
            // such as getLocationOnScreen on a component that is not showing, is swallowed and the
            // move is ignored.
            if (owner.ownerLocation == null || owner.ownerComponent == null || !owner.ownerComponent.getLocationOnScreen().equals(owner.ownerLocation)) {
                owner.handleOwnerMoved();
            }
        }
        catch (Exception e1) {
        }
    }
}
