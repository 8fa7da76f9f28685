package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Menu action that asks the pivot pane to clear its whole list of hidden row fields.
 */
class HeaderTable$8 extends AbstractAction {
   private static final long serialVersionUID = 441529161140264925L;
   final HeaderTable headerTable;

   HeaderTable$8(HeaderTable headerTable, String name) {
      super(name);
      this.headerTable = headerTable;
   }

   public void actionPerformed(ActionEvent event) {
      this.headerTable.pivotTablePane.clearHiddenRowFields();
   }
}
