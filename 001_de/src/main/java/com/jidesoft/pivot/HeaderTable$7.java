/*
 * Menu action that hides the row field whose position matches the captured column index; a column
 * of the row header table corresponds to one row field.
 */
package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HeaderTable$7 extends AbstractAction {
   private static final long serialVersionUID = -3592530306539431491L;
   final int columnIndex;
   final HeaderTable headerTable;

   HeaderTable$7(HeaderTable headerTable, String name, int columnIndex) {
      super(name);
      this.headerTable = headerTable;
      this.columnIndex = columnIndex;
   }

   public void actionPerformed(ActionEvent event) {
      PivotField[] rowFields = this.headerTable.pivotTablePane.getPivotDataModel().getRowFields();
      if(PivotField.controlFlag == 0) {
         // A negative index is rejected only while controlFlag is zero, whereas the upper bound
         // below is always checked, so an index past the last row field does nothing.
         if(this.columnIndex < 0) {
            return;
         }
      }

      if(this.columnIndex >= rowFields.length) {
         return;
      }

      this.headerTable.pivotTablePane.addHiddenRowField(rowFields[this.columnIndex]);
   }
}
