/*
 * Hierarchy listener that treats every hierarchy change, whatever its flags, as the owner being
 * hidden and passes it to handleOwnerHidden.
 */
package com.jidesoft.popup;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

class HierarchyHandler implements HierarchyListener {
    final Popup owner;

    HierarchyHandler(Popup owner) {
        this.owner = owner;
    }

    public void hierarchyChanged(HierarchyEvent e) {
        owner.handleOwnerHidden();
    }
}
