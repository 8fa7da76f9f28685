/*
 * Runnable that stores a bar and a keepPreviousState flag and forwards both, with the manager, to
 * access$800 when run, letting that call be deferred.
 */
package com.jidesoft.action;

class DefaultDockableBarManager$9 implements Runnable {
   final DockableBar bar;
   final boolean keepPreviousState;
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$9(DefaultDockableBarManager manager, DockableBar bar, boolean keepPreviousState) {
      this.owner = manager;
      this.bar = bar;
      this.keepPreviousState = keepPreviousState;
   }

   @Override
   public void run() {
      DefaultDockableBarManager.access$800(this.owner, this.bar, this.keepPreviousState);
   }
}
