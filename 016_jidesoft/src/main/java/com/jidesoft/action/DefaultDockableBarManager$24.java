/*
 * Runnable that calls the manager's validateDockableBar for one captured bar, letting the
 * validation be queued and run later.
 */
package com.jidesoft.action;

class DefaultDockableBarManager$24 implements Runnable {
   final DockableBar bar;
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$24(DefaultDockableBarManager manager, DockableBar bar) {
      this.owner = manager;
      this.bar = bar;
   }

   @Override
   public void run() {
      this.owner.validateDockableBar(this.bar);
   }
}
