/*
 * Runnable that captures the arguments of a dock request (bar, side, row, the new-row flag and
 * start) and replays them into internalDockDockableBar when run, so docking can be deferred and
 * still use the values given at creation.
 */
package com.jidesoft.action;

class DefaultDockableBarManager$12 implements Runnable {
   final DockableBar bar;
   final int side;
   final int row;
   final boolean createNewRow;
   final int start;
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$12(DefaultDockableBarManager manager, DockableBar bar, int side, int row, boolean createNewRow,
                                int start) {
      this.owner = manager;
      this.bar = bar;
      this.side = side;
      this.row = row;
      this.createNewRow = createNewRow;
      this.start = start;
   }

   @Override
   public void run() {
      this.owner.internalDockDockableBar(this.bar, this.side, this.row, this.createNewRow, this.start);
   }
}
