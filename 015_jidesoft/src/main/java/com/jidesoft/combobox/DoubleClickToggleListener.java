/*
 * Mouse listener that calls toggleValue(0) on the owner given to its constructor when a click's
 * count is exactly 2; other click counts are ignored.
 */
package com.jidesoft.combobox;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickToggleListener extends MouseAdapter {
      private final ListComboBox.d_ owner;

      DoubleClickToggleListener(ListComboBox.d_ owner) {
         this.owner = owner;
      }

      public void mouseClicked(MouseEvent e) {
         if (e.getClickCount() == 2) {
            this.owner.toggleValue(0);
         }

      }
   }
