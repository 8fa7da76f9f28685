/*
 * Swing action that calls toggleValue(0) on the owner given to its constructor each time it is
 * performed; the event itself is ignored.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleWithZeroAction extends AbstractAction {
      private final ListComboBox.d_ owner;

      ToggleWithZeroAction(ListComboBox.d_ owner) {
         this.owner = owner;
      }

      public void actionPerformed(ActionEvent e) {
         this.owner.toggleValue(0);
      }
   }
