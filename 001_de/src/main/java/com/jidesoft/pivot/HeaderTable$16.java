/*
 * Menu action that sorts the header table by the cell chosen at creation, using the last argument
 * -1.
 */
package com.jidesoft.pivot;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HeaderTable$16 extends AbstractAction {
   private static final long serialVersionUID = -7359840126731625241L;
   final int rowIndex;
   final int columnIndex;
   final HeaderTable headerTable;

   HeaderTable$16(HeaderTable headerTable, String name, int rowIndex, int columnIndex) {
      super(name);
      this.headerTable = headerTable;
      this.rowIndex = rowIndex;
      this.columnIndex = columnIndex;
   }

   public void actionPerformed(ActionEvent event) {
      // Same call as the sibling sort actions; only the final argument differs, which they pass as
      // 1 and 0.
      HeaderTable.sort(this.headerTable, this.rowIndex, this.columnIndex, -1);
   }
}
