/*
 * Clears the overlay's source tab pane and dragged component when a popup menu closes or is
 * cancelled, so no stale references remain; opening the menu changes nothing.
 */
package com.jidesoft.popup;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class PopupMenuResetListener implements PopupMenuListener {
    final TabDropOverlay overlay;

    PopupMenuResetListener(TabDropOverlay overlay) {
        this.overlay = overlay;
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        overlay.tabbedPane = null;
        overlay.targetComponent = null;
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
        overlay.tabbedPane = null;
        overlay.targetComponent = null;
    }
}
