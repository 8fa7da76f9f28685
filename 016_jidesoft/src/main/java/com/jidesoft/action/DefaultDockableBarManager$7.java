/*
 * Runnable that calls the manager's processDeferredUpdate, so a pending update can be queued and
 * run later.
 */
package com.jidesoft.action;

class DefaultDockableBarManager$7 implements Runnable {
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$7(DefaultDockableBarManager manager) {
      this.owner = manager;
   }

   @Override
   public void run() {
      this.owner.processDeferredUpdate();
   }
}
