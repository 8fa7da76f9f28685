/*
 * Hands each key event to the owning DefaultDockingManager through access$900 and returns false,
 * so normal AWT key dispatch still goes on afterwards.
 */
package com.jidesoft.docking;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

class DefaultDockingManager$51 implements KeyEventDispatcher {
    final DefaultDockingManager this$0;

    public boolean dispatchKeyEvent(KeyEvent keyevent) {
        DefaultDockingManager.access$900(this$0, keyevent);
        return false;
    }

    DefaultDockingManager$51(DefaultDockingManager defaultdockingmanager) {
        this$0 = defaultdockingmanager;
    }
}
