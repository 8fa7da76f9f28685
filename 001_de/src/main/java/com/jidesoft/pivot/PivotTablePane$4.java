/*
 * Reacts to a property change that toggles the visibility of the row, column, data or filter field
 * area by calling a PivotTablePane helper with the pane and a null argument; other property names
 * are ignored.
 */
package com.jidesoft.pivot;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PivotTablePane$4 implements PropertyChangeListener {
   final PivotTablePane owner;

   PivotTablePane$4(PivotTablePane pane) {
      this.owner = pane;
   }

   public void propertyChange(PropertyChangeEvent event) {
      int flow = PivotField.stateFlag;
      boolean matches = "rowFieldAreaVisible".equals(event.getPropertyName());
      // Names are tested in turn and the first match returns, so the helper runs at most once per
      // event; with a non-zero stateFlag only the row-area name is tested.
      if (flow == 0) {
         if (matches) {
            PivotTablePane.access$000(this.owner, null);
            return;
         }

         matches = "columnFieldAreaVisible".equals(event.getPropertyName());
      }

      if (flow == 0) {
         if (matches) {
            PivotTablePane.access$000(this.owner, null);
            return;
         }

         matches = "dataFieldAreaVisible".equals(event.getPropertyName());
      }

      if (flow == 0) {
         if (matches) {
            PivotTablePane.access$000(this.owner, null);
            return;
         }

         matches = "filterFieldAreaVisible".equals(event.getPropertyName());
      }

      if (!matches) {
         return;
      }

      PivotTablePane.access$000(this.owner, null);
   }
}
