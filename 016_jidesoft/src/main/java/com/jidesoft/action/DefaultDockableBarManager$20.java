/*
 * Action that flips the manager's rearrangable setting: each invocation reads isRearrangable and
 * writes back the opposite, so two invocations restore the starting value.
 */
package com.jidesoft.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DefaultDockableBarManager$20 extends AbstractAction {
   private static final long serialVersionUID = 6759293385626521734L;
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$20(DefaultDockableBarManager manager) {
      this.owner = manager;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.owner.setRearrangable(!this.owner.isRearrangable());
   }
}
