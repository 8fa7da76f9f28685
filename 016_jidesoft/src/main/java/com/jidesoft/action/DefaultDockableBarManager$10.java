/*
 * Runnable that calls the manager's showDockableBar for one captured bar, so the show can be
 * queued and run later.
 */
package com.jidesoft.action;

class DefaultDockableBarManager$10 implements Runnable {
   final DockableBar bar;
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$10(DefaultDockableBarManager manager, DockableBar bar) {
      this.owner = manager;
      this.bar = bar;
   }

   @Override
   public void run() {
      this.owner.showDockableBar(this.bar);
   }
}
