/*
 * Menu action that forwards to the pane's header action handler and tells it whether this model is
 * the row header.
 */
package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HeaderTable$5 extends AbstractAction {
   private static final long serialVersionUID = -187727219542746580L;
   final HeaderTableModel headerTableModel;
   final HeaderTable headerTable;

   HeaderTable$5(HeaderTable headerTable, String name, HeaderTableModel headerTableModel) {
      super(name);
      this.headerTable = headerTable;
      this.headerTableModel = headerTableModel;
   }

   public void actionPerformed(ActionEvent event) {
      this.headerTable.pivotTablePane.handleHeaderAction(this.headerTableModel.isRowHeader());
   }
}
