/*
 * Sends every key event to the group table listener, then returns false so normal dispatch of the
 * event continues.
 */
package com.jidesoft.grid;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

class GroupTableKeyDispatcher implements KeyEventDispatcher {

    final GroupTableInputListener listener;

    GroupTableKeyDispatcher(GroupTableInputListener listener) {
        this.listener = listener;
    }

    public boolean dispatchKeyEvent(KeyEvent e) {
        listener.keyPressed(e);
        return false;
    }
}
