/*
 * A Swing action whose name is the given key; firing it hides the owning header column's popup.
 */
package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HidePopupAction extends AbstractAction {
    final HeaderColumn owner;

    HidePopupAction(HeaderColumn owner, String key) {
        super(key);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        this.owner.hidePopup();
    }
}
