/*
 * Menu action that expands all header entries. For a row header, it passes the positions of the
 * pane's hidden row fields so the model can treat those fields apart from the rest.
 */
package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HeaderTable$13 extends AbstractAction {
   private static final long serialVersionUID = 2012145597420606832L;
   final HeaderTableModel headerTableModel;
   final HeaderTable headerTable;

   HeaderTable$13(HeaderTable headerTable, String name, HeaderTableModel headerTableModel) {
      super(name);
      this.headerTable = headerTable;
      this.headerTableModel = headerTableModel;
   }

   public void actionPerformed(ActionEvent event) {
      if(PivotField.controlFlag == 0) {
         if(this.headerTableModel.isRowHeader()) {
            PivotField[] hiddenRowFields = this.headerTable.getPivotTablePane().getHiddenRowFields();
            int[] hiddenIndices = new int[hiddenRowFields.length];
            PivotField[] rowFields = this.headerTable.getPivotTablePane().getPivotDataModel().getRowFields();

            // map each hidden row field to its position among the row fields
            for(int i = 0; i < hiddenIndices.length; ++i) {
               for(int j = 0; j < rowFields.length; ++j) {
                  if(hiddenRowFields[i] == rowFields[j]) {
                     hiddenIndices[i] = j;
                     if(PivotField.controlFlag == 0) {
                        break;
                     }
                  }
               }

               if(PivotField.controlFlag != 0) {
                  break;
               }
            }

            this.headerTableModel.expandAll(hiddenIndices);
            if(PivotField.controlFlag == 0) {
               return;
            }
         }
      }

      // Reached for a column header, or when controlFlag is nonzero, and expands all entries with
      // no hidden-field positions.
      this.headerTableModel.expandAll();
   }
}
