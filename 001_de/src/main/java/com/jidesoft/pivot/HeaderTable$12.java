/*
 * Menu action that collapses every header entry at one level of the header model.
 */
package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HeaderTable$12 extends AbstractAction {
   private static final long serialVersionUID = -3276704545148986941L;
   final HeaderTableModel headerTableModel;
   final int columnIndex;
   final int rowIndex;
   final HeaderTable headerTable;

   HeaderTable$12(HeaderTable headerTable, String name, HeaderTableModel headerTableModel, int columnIndex, int rowIndex) {
      super(name);
      this.headerTable = headerTable;
      this.headerTableModel = headerTableModel;
      this.columnIndex = columnIndex;
      this.rowIndex = rowIndex;
   }

   public void actionPerformed(ActionEvent event) {
      // Picks the level the same way as the expand action: column index for a row header and row
      // index otherwise when controlFlag is zero, and the row index when it is nonzero.
      this.headerTableModel.collapse(PivotField.controlFlag != 0?this.rowIndex:(this.headerTableModel.isRowHeader()?this.columnIndex:this.rowIndex));
   }
}
