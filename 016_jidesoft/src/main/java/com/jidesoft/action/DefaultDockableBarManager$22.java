/*
 * Action that flips the manager's floatable setting: each invocation reads isFloatable and writes
 * back the opposite, so two invocations restore the starting value.
 */
package com.jidesoft.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DefaultDockableBarManager$22 extends AbstractAction {
   private static final long serialVersionUID = 7175150795685209459L;
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$22(DefaultDockableBarManager manager) {
      this.owner = manager;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.owner.setFloatable(!this.owner.isFloatable());
   }
}
