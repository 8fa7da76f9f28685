/*
 * Remembers the popup's size each time it is about to close, storing it in the header column's
 * popupSize so PopupAction opens the next popup at that size.
 */
package com.jidesoft.pivot;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupSizeListener implements PopupMenuListener {
    final PopupAction action;

    PopupSizeListener(PopupAction action) {
        this.action = action;
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        this.action.owner.popupSize = this.action.owner.popup.getSize();
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }
}
