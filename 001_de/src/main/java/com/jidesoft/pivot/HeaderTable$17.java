/*
 * Menu action that calls the header table's sort for the cell chosen at creation, using the last
 * argument 0.
 */
package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HeaderTable$17 extends AbstractAction {
   private static final long serialVersionUID = 6728823837181610987L;
   final int rowIndex;
   final int columnIndex;
   final HeaderTable headerTable;

   HeaderTable$17(HeaderTable headerTable, String name, int rowIndex, int columnIndex) {
      super(name);
      this.headerTable = headerTable;
      this.rowIndex = rowIndex;
      this.columnIndex = columnIndex;
   }

   public void actionPerformed(ActionEvent event) {
      // The sibling sort actions pass 1 and -1 here; the row and column indices are fixed when the
      // action is built.
      HeaderTable.sort(this.headerTable, this.rowIndex, this.columnIndex, 0);
   }
}
