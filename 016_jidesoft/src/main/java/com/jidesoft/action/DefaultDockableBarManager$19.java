/*
 * Action that toggles the visibility of the dockable bar registered under a fixed key: the bar is
 * looked up by key on each invocation, then a hidden bar is shown and a visible one hidden.
 */
package com.jidesoft.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DefaultDockableBarManager$19 extends AbstractAction {
   private static final long serialVersionUID = -1046823503732889210L;
   final String key;
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$19(DefaultDockableBarManager manager, String key) {
      this.owner = manager;
      this.key = key;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      DockableBar dockableBar = this.owner.getDockableBar(this.key);
      // If no bar is registered under the key, the action does nothing.
      if (dockableBar != null) {
         if (dockableBar.isHidden()) {
            this.owner.showDockableBar(this.key);
         } else {
            this.owner.hideDockableBar(this.key);
         }
      }

   }
}
