/*
 * Runnable carrying a bar and a Rectangle that hands both to access$1100 on the manager when run;
 * the Rectangle is held by reference, so changes made to it before run are seen.
 */
package com.jidesoft.action;

import java.awt.Rectangle;

class DefaultDockableBarManager$13 implements Runnable {
   final DockableBar bar;
   final Rectangle bounds;
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$13(DefaultDockableBarManager manager, DockableBar bar, Rectangle bounds) {
      this.owner = manager;
      this.bar = bar;
      this.bounds = bounds;
   }

   @Override
   public void run() {
      DefaultDockableBarManager.access$1100(this.owner, this.bar, this.bounds);
   }
}
