/*
 * Application-wide AWT listener that routes events to the owning popup. An ungrab event hides the
 * popup. Mouse presses, drags, releases, enters and exits each go to their matching handler.
 * Window and component events go to their own handlers. Other mouse events, such as clicks and
 * moves, are dropped.
 */
package com.jidesoft.popup;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

class GlobalEventListener implements AWTEventListener {
    final Popup owner;

    GlobalEventListener(Popup owner) {
        this.owner = owner;
    }

    public void eventDispatched(final AWTEvent event) {
        // This check runs first and returns, so an ungrab event never reaches the handlers below.
        if ("sun.awt.UngrabEvent".equals(event.getClass().getName())) {
            // Ungrab event: dismiss the popup.
            owner.hidePopup(true);
            return;
        }
        if (event instanceof MouseEvent) {
            if (event.getID() == MouseEvent.MOUSE_PRESSED) {
                owner.handleMousePressed((MouseEvent) event);
            }
            else if (event.getID() == MouseEvent.MOUSE_DRAGGED) {
                owner.handleMouseDragged(((MouseEvent) event));
            }
            else if (event.getID() == MouseEvent.MOUSE_RELEASED) {
                owner.handleMouseReleased((MouseEvent) event);
            }
            else if (event.getID() == MouseEvent.MOUSE_ENTERED) {
                owner.handleMouseEntered((MouseEvent) event);
            }
            else if (event.getID() == MouseEvent.MOUSE_EXITED) {
                owner.handleMouseExited((MouseEvent) event);
            }
        }
        else if (event instanceof WindowEvent) {
            owner.handleWindowEvent((WindowEvent) event);
        }
        else if (event instanceof ComponentEvent) {
            owner.handleComponentEvent((ComponentEvent) event);
        }
    }
}
