/*
 * Runnable holding one bar and the manager; when run it passes both to access$900 on the manager
 * class.
 */
package com.jidesoft.action;

class DefaultDockableBarManager$11 implements Runnable {
   final DockableBar bar;
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$11(DefaultDockableBarManager manager, DockableBar bar) {
      this.owner = manager;
      this.bar = bar;
   }

   @Override
   public void run() {
      DefaultDockableBarManager.access$900(this.owner, this.bar);
   }
}
