package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;

/**
 * Check-box menu action that turns grand totals on or off to match the item's checked state, then
 * has the pane refresh both headers.
 */
class HeaderTable$9 extends AbstractAction {
   private static final long serialVersionUID = -3592530306539431491L;
   final HeaderTableModel headerTableModel;
   final HeaderTable headerTable;

   HeaderTable$9(HeaderTable headerTable, String name, HeaderTableModel headerTableModel) {
      super(name);
      this.headerTable = headerTable;
      this.headerTableModel = headerTableModel;
   }

   public void actionPerformed(ActionEvent event) {
      // The cast requires the event source to be a JCheckBoxMenuItem; any other source throws
      // ClassCastException before any setting changes.
      JCheckBoxMenuItem source = (JCheckBoxMenuItem)event.getSource();
      if(PivotField.controlFlag != 0) {
         // With controlFlag nonzero, only the column grand total is set, whichever header raised
         // the event.
         this.headerTable.pivotTablePane.getPivotDataModel().setShowGrandTotalForColumn(source.isSelected());
      } else if(this.headerTableModel.isRowHeader()) {
         this.headerTable.pivotTablePane.getPivotDataModel().setShowGrandTotalForRow(source.isSelected());
         if(PivotField.controlFlag != 0) {
            this.headerTable.pivotTablePane.getPivotDataModel().setShowGrandTotalForColumn(source.isSelected());
         }
      } else {
         this.headerTable.pivotTablePane.getPivotDataModel().setShowGrandTotalForColumn(source.isSelected());
      }

      // Runs after every branch, so each change is followed by the pane's bothHeadersUpdated call.
      this.headerTable.pivotTablePane.bothHeadersUpdated();
   }
}
