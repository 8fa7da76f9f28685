/*
 * Runnable holding one bar; when run it passes the manager and that bar to access$700 on the
 * manager class.
 */
package com.jidesoft.action;

class DefaultDockableBarManager$8 implements Runnable {
   final DockableBar bar;
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$8(DefaultDockableBarManager manager, DockableBar bar) {
      this.owner = manager;
      this.bar = bar;
   }

   @Override
   public void run() {
      DefaultDockableBarManager.access$700(this.owner, this.bar);
   }
}
