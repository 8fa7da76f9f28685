/*
 * Swing action that calls toggleValue(1) on the owner given to its constructor each time it is
 * performed; the event itself is ignored.
 */
package com.jidesoft.combobox;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleWithOneAction extends AbstractAction {
      private final ListComboBox.d_ owner;

      ToggleWithOneAction(ListComboBox.d_ owner) {
         this.owner = owner;
      }

      public void actionPerformed(ActionEvent e) {
         this.owner.toggleValue(1);
      }
   }
