/*
 * Menu action that toggles the expand state of one header cell: it collapses the cell when the
 * expanded flag was set at creation, and otherwise expands it.
 */
package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HeaderTable$10 extends AbstractAction {
   private static final long serialVersionUID = -1922964687650823793L;
   final boolean expanded;
   final HeaderTableModel headerTableModel;
   final int rowIndex;
   final int columnIndex;
   final HeaderTable headerTable;

   HeaderTable$10(HeaderTable headerTable, String name, boolean expanded, HeaderTableModel headerTableModel, int rowIndex, int columnIndex) {
      super(name);
      this.headerTable = headerTable;
      this.expanded = expanded;
      this.headerTableModel = headerTableModel;
      this.rowIndex = rowIndex;
      this.columnIndex = columnIndex;
   }

   public void actionPerformed(ActionEvent event) {
      // When controlFlag is nonzero the collapse branch is skipped, and the cell is expanded
      // whatever its expanded flag says.
      if(PivotField.controlFlag == 0) {
         if(this.expanded) {
            this.headerTableModel.collapse(this.rowIndex, this.columnIndex);
            if(PivotField.controlFlag == 0) {
               return;
            }
         }
      }

      this.headerTableModel.expand(this.rowIndex, this.columnIndex);
   }
}
