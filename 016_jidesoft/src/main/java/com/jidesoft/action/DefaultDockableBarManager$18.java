/*
 * Runnable that calls the manager's toggleState for one captured bar when run, deferring the state
 * change.
 */
package com.jidesoft.action;

class DefaultDockableBarManager$18 implements Runnable {
   final DockableBar bar;
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$18(DefaultDockableBarManager manager, DockableBar bar) {
      this.owner = manager;
      this.bar = bar;
   }

   @Override
   public void run() {
      this.owner.toggleState(this.bar);
   }
}
