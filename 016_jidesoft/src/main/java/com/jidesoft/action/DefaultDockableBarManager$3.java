/*
 * Window listener that reacts to the main window gaining or losing activation, passing true or
 * false to access$200 for the floating dockable bars and tracking the deactivated window.
 */
package com.jidesoft.action;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DefaultDockableBarManager$3 extends WindowAdapter {
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$3(DefaultDockableBarManager manager) {
      this.owner = manager;
   }

   @Override
   public void windowActivated(WindowEvent event) {
      // On activation, access$200 gets true only when the hide-on-deactivate option is set; the
      // stored deactivated window is cleared either way.
      if (this.owner.isHideFloatingDockableBarsWhenDeactivate()) {
         DefaultDockableBarManager.access$200(this.owner, true);
      }

      if (this.owner._deactivatedWindow != null) {
         this.owner._deactivatedWindow = null;
      }

   }

   @Override
   public void windowDeactivated(WindowEvent event) {
      // Activation moving to a window owned by the manager, or to one of its floating bars, is
      // ignored, so switching into a floating bar changes nothing.
      if (!this.owner.isOwnedWindow(event.getOppositeWindow())) {
         if (!this.owner.isOwnedFloatingDockableBar(event.getOppositeWindow())) {
            // Only the first deactivation records the top-level window; later ones keep that value
            // until the next activation clears it.
            if (this.owner._deactivatedWindow == null) {
               Component component = this.owner.getTopLevelComponent();
               if (component instanceof Window) {
                  this.owner._deactivatedWindow = (Window)component;
               }
            }

            if (this.owner.isHideFloatingDockableBarsWhenDeactivate()) {
               DefaultDockableBarManager.access$200(this.owner, false);
            }
         }
      }

   }
}
