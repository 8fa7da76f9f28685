/*
 * Menu action that clears pivot filters over a range of header cells, using either the clicked
 * cell or the current selection.
 */
package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HeaderTable$3 extends AbstractAction {
   private static final long serialVersionUID = -1510545609357884280L;
   final HeaderTableModel headerTableModel;
   final int rowIndex;
   final int columnIndex;
   final HeaderTable headerTable;

   HeaderTable$3(HeaderTable headerTable, String name, HeaderTableModel headerTableModel, int rowIndex, int columnIndex) {
      super(name);
      this.headerTable = headerTable;
      this.headerTableModel = headerTableModel;
      this.rowIndex = rowIndex;
      this.columnIndex = columnIndex;
   }

   public void actionPerformed(ActionEvent event) {
      if(PivotField.controlFlag == 0) {
         // without a selection, clear the filter of the clicked cell only
         if(this.headerTable.getTableSelectionModel().getMaxSelectedRowIndex() == -1) {
            this.headerTable.pivotTablePane.clearFilter(this.headerTableModel.isRowHeader(), this.rowIndex, this.rowIndex, this.columnIndex, this.columnIndex);
            if(PivotField.controlFlag == 0) {
               return;
            }
         }
      }

      // Otherwise the range spans the selection's bounding box from the minimum to the maximum
      // selected row and column. When controlFlag is nonzero, this path runs even with no
      // selection.
      this.headerTable.pivotTablePane.clearFilter(this.headerTableModel.isRowHeader(), this.headerTable.getTableSelectionModel().getMinSelectedRowIndex(), this.headerTable.getTableSelectionModel().getMaxSelectedRowIndex(), this.headerTable.getTableSelectionModel().getMinSelectedColumnIndex(), this.headerTable.getTableSelectionModel().getMaxSelectedColumnIndex());
   }
}
