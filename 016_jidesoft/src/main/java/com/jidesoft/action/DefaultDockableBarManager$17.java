/*
 * Runnable that hands an InputStream to access$1400 on the manager and writes the returned result
 * into the manager's _layoutLoaded field.
 */
package com.jidesoft.action;

import java.io.InputStream;

class DefaultDockableBarManager$17 implements Runnable {
   final InputStream in;
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$17(DefaultDockableBarManager manager, InputStream in) {
      this.owner = manager;
      this.in = in;
   }

   @Override
   public void run() {
      this.owner._layoutLoaded = DefaultDockableBarManager.access$1400(this.owner, this.in);
   }
}
