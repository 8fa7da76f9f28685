/*
 * Listens to the top-level component's move, resize and hide events. Each event first cancels a
 * drag in progress in the manager; move and resize then copy the window's current bounds into the
 * manager's shared _unmaximizedBounds rectangle.
 */
package com.jidesoft.action;

import com.jidesoft.utils.PortingUtils;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class DefaultDockableBarManager$2 extends ComponentAdapter {
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$2(DefaultDockableBarManager manager) {
      this.owner = manager;
   }

   @Override
   public void componentMoved(ComponentEvent event) {
      this.clearUp();
      this.getWindowGeometry(event);
   }

   @Override
   public void componentHidden(ComponentEvent event) {
      this.clearUp();
   }

   @Override
   public void componentResized(ComponentEvent event) {
      this.clearUp();
      this.getWindowGeometry(event);
   }

   private void clearUp() {
      if (this.owner.isDraggingActive()) {
         this.owner.cancelDragging();
      }

   }

   /**
    * Skips the update while a Frame is fully maximized, so _unmaximizedBounds keeps the last
    * normal-size bounds; a plain Window has no such state and is always recorded, and other
    * component types leave the rectangle unchanged.
    */
   private void getWindowGeometry(ComponentEvent event) {
      if (event.getComponent() instanceof Frame) {
         Frame frame = (Frame)event.getComponent();
         // 6 is the fully maximized frame state
         if (PortingUtils.getFrameState(frame) != 6) {
            // Fields are written in place on the existing rectangle, so every holder of that
            // Rectangle reference sees the new values.
            this.owner._unmaximizedBounds.x = frame.getX();
            this.owner._unmaximizedBounds.y = frame.getY();
            this.owner._unmaximizedBounds.width = frame.getWidth();
            this.owner._unmaximizedBounds.height = frame.getHeight();
         }
      } else if (event.getComponent() instanceof Window) {
         Window window = (Window)event.getComponent();
         this.owner._unmaximizedBounds.x = window.getX();
         this.owner._unmaximizedBounds.y = window.getY();
         this.owner._unmaximizedBounds.width = window.getWidth();
         this.owner._unmaximizedBounds.height = window.getHeight();
      }

   }
}
