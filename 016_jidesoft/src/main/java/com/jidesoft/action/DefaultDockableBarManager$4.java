/*
 * Key event dispatcher that hands every key event to the manager via access$500 and then returns
 * false, so normal dispatch of the event continues.
 */
package com.jidesoft.action;

import java.awt.KeyEventDispatcher;
import java.awt.event.KeyEvent;

class DefaultDockableBarManager$4 implements KeyEventDispatcher {
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$4(DefaultDockableBarManager manager) {
      this.owner = manager;
   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      DefaultDockableBarManager.access$500(this.owner, event);
      return false;
   }
}
