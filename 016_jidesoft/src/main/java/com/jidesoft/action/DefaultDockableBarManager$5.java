/*
 * Privileged action that registers the manager as a global AWT event listener on the default
 * toolkit with event mask 48L, returning null.
 */
package com.jidesoft.action;

import java.awt.Toolkit;
import java.security.PrivilegedAction;

class DefaultDockableBarManager$5 implements PrivilegedAction {
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$5(DefaultDockableBarManager manager) {
      this.owner = manager;
   }

   @Override
   public Object run() {
      Toolkit.getDefaultToolkit().addAWTEventListener(this.owner, 48L);
      return null;
   }
}
