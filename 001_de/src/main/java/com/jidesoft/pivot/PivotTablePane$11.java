/*
 * Keeps a field area's layout and saved width in step with margin changes in a table's column
 * model; the other column model events do nothing. On each margin change the area is re-laid out,
 * then its preferred width is saved when column width sync is on, its area type is 0 and its width
 * is positive.
 */
package com.jidesoft.pivot;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

class PivotTablePane$11 implements TableColumnModelListener {
   final FieldArea fieldArea;
   final PivotTablePane owner;

   PivotTablePane$11(PivotTablePane pane, FieldArea area) {
      this.owner = pane;
      this.fieldArea = area;
   }

   public void columnAdded(TableColumnModelEvent event) {
   }

   public void columnRemoved(TableColumnModelEvent event) {
   }

   public void columnMoved(TableColumnModelEvent event) {
   }

   public void columnMarginChanged(ChangeEvent event) {
      int flow = PivotField.stateFlag;
      this.fieldArea.invalidate();
      this.fieldArea.doLayout();
      // With a zero stateFlag all three checks below apply; with any other value they are skipped
      // and the width is saved unconditionally.
      if (flow == 0) {
         if (this.owner.isColumnWidthSyncDisabled()) {
            return;
         } else {
            int value = this.fieldArea.getAreaType();
            if (flow == 0) {
               if (value != 0) {
                  return;
               }

               value = this.fieldArea.getWidth();
            }

            if (value <= 0) {
               return;
            }
         }
      }

      this.fieldArea.savePreferredWidth();
   }

   public void columnSelectionChanged(ListSelectionEvent event) {
   }
}
