/*
 * Runnable that calls the manager's updateDockableBar for one captured bar, letting the update run
 * later.
 */
package com.jidesoft.action;

class DefaultDockableBarManager$23 implements Runnable {
   final DockableBar bar;
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$23(DefaultDockableBarManager manager, DockableBar bar) {
      this.owner = manager;
      this.bar = bar;
   }

   @Override
   public void run() {
      this.owner.updateDockableBar(this.bar);
   }
}
