/*
 * Runnable that calls the manager's processDeferredLayout, letting a layout pass be queued and run
 * later.
 */
package com.jidesoft.action;

class DefaultDockableBarManager$15 implements Runnable {
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$15(DefaultDockableBarManager manager) {
      this.owner = manager;
   }

   @Override
   public void run() {
      this.owner.processDeferredLayout();
   }
}
