/*
 * Privileged action that removes the manager from the default toolkit's AWT event listeners,
 * undoing the matching add action, and returns null.
 */
package com.jidesoft.action;

import java.awt.Toolkit;
import java.security.PrivilegedAction;

class DefaultDockableBarManager$6 implements PrivilegedAction {
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$6(DefaultDockableBarManager manager) {
      this.owner = manager;
   }

   @Override
   public Object run() {
      Toolkit.getDefaultToolkit().removeAWTEventListener(this.owner);
      return null;
   }
}
