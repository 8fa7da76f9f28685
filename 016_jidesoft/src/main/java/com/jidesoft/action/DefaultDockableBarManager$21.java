/*
 * Action that flips the manager's hidable setting: each invocation reads isHidable and writes back
 * the opposite, so two invocations restore the starting value.
 */
package com.jidesoft.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class DefaultDockableBarManager$21 extends AbstractAction {
   private static final long serialVersionUID = -5475345567338601724L;
   final DefaultDockableBarManager owner;

   DefaultDockableBarManager$21(DefaultDockableBarManager manager) {
      this.owner = manager;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      this.owner.setHidable(!this.owner.isHidable());
   }
}
