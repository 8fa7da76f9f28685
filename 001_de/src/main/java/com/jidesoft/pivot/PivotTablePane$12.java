/*
 * Watches a JTable's property changes so that a column model listener stays attached to the
 * table's current column model, and so that the field area is refreshed when the table model is
 * replaced. A "columnModel" change detaches the listener from the old model and attaches it to the
 * new one; a "model" change passes the table and field area to a PivotTablePane helper.
 */
package com.jidesoft.pivot;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumnModel;

class PivotTablePane$12 implements PropertyChangeListener {
   final TableColumnModelListener columnModelListener;
   final JTable table;
   final FieldArea fieldArea;
   final PivotTablePane owner;

   PivotTablePane$12(PivotTablePane pane, TableColumnModelListener listener, JTable table, FieldArea area) {
      this.owner = pane;
      this.columnModelListener = listener;
      this.table = table;
      this.fieldArea = area;
   }

   public void propertyChange(PropertyChangeEvent event) {
      int flow = PivotField.stateFlag;
      boolean matches = "columnModel".equals(event.getPropertyName());
      TableColumnModel model;
      if (flow == 0) {
         if (matches) {
            // Old and new values are null-checked separately, so a table that gains its first
            // column model, or loses its last one, is handled.
            model = (TableColumnModel)event.getOldValue();
            if (flow == 0) {
               if (model != null) {
                  model.removeColumnModelListener(this.columnModelListener);
               }

               model = (TableColumnModel)event.getNewValue();
            }

            if (flow == 0) {
               if (model != null) {
                  model.addColumnModelListener(this.columnModelListener);
               }
            } else {
               model.addColumnModelListener(this.columnModelListener);
            }
         }

         // Reusing the flag means a "columnModel" event ends as false here, so the helper below
         // runs only for "model".
         matches = "model".equals(event.getPropertyName());
      }

      if (matches) {
         PivotTablePane.access$1000(this.table, this.fieldArea);
      }
   }
}
