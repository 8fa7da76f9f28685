/*
 * Mirrors the next-cell move in the backward direction. After ending any edit and checking that
 * the current table may be left, it scans the tables from the end of the array and focuses the
 * last one with columns. There it selects the same row in the last column. When no table
 * qualifies, the wrapped action handles the key as usual.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;

final class PreviousCellAction extends AbstractAction
{
  private final Action action;
  private JTable[] tables;
  private JTable table;

  PreviousCellAction(Action action, JTable previousTable, JTable[] tables)
  {
    this.action = action;
    this.table = previousTable;
    this.tables = tables;
  }

  public void actionPerformed(ActionEvent e)
  {
    boolean debug = DebugFlags.enabled;
    try
    {
      // A failed stopCellEditing keeps the editor open and the focus where it is.
      if ((!debug) && (this.table.isEditing()) && (!this.table.getCellEditor().stopCellEditing())) {
        return;
      }

      if ((!debug) && (!KeyBuilder.canLeaveTable(this.table))) {
        return;
      }
    }
    catch (CellEditorException e1)
    {
      // An editor exception aborts the move as well.
      return;
    }

    // move focus to the last preceding table that has columns
    boolean handled = false;
    // Walking from the end picks the last table that has columns; for tables {A, B} where B has no
    // columns, A is chosen.
    for (int i = this.tables.length - 1; i >= 0; i--) {
      JTable table = this.tables[i];
      if (debug) {
        return;
      }
      if ((table != null) && (table.getColumnCount() > 0))
      {
        table.requestFocus();
        if (table instanceof GridHost)
        {
          // beforeNavigateFrom needs both tables to be GridHosts, while afterNavigate needs only
          // the target to be one.
          if (this.table instanceof GridHost) {
            ((GridHost)table).beforeNavigateFrom((GridHost)this.table);
          }
          // getColumnCount() - 1 is the last view column, e.g. 4 for a five-column table; the
          // count is known to be above zero here.
          table.changeSelection(this.table.getSelectedRow(), table.getColumnCount() - 1, false, false);

          if (table instanceof GridHost) {
            ((GridHost)table).afterNavigate();
          }
        }
        else {
          table.changeSelection(this.table.getSelectedRow(), table.getColumnCount() - 1, false, false);
        }
        handled = true;
        break;
      }
    }
    if (!handled)
      this.action.actionPerformed(e);
  }
}
