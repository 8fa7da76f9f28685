/*
 * Moves past the last cell of a table into the next table of a group. It first ends any edit and
 * checks that the table may be left, then focuses the first table in the array that has columns
 * and selects the same row in its first column. If no table qualifies, the wrapped action runs
 * instead, so normal in-table navigation still happens.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;

final class NextCellAction extends AbstractAction
{
  /**
   * Fallback used when no following table can take the focus.
   */
  private final Action action;
  private JTable[] tables;
  private JTable table;

  NextCellAction(Action action, JTable nextTable, JTable[] tables)
  {
    this.action = action;
    this.table = nextTable;
    this.tables = tables;
  }

  public void actionPerformed(ActionEvent e)
  {
    boolean debug = DebugFlags.enabled;
    try
    {
      // If the editor refuses to stop, for example on an invalid value, the edit continues and the
      // focus stays put.
      if ((!debug) && (this.table.isEditing()) && (!this.table.getCellEditor().stopCellEditing())) {
        return;
      }

      if ((!debug) && (!KeyBuilder.canLeaveTable(this.table))) {
        return;
      }
    }
    catch (CellEditorException e1)
    {
      // A CellEditorException while stopping the edit or checking the table also cancels the move.
      return;
    }

    // move focus to the first following table that has columns
    boolean handled = false;
    for (JTable table : this.tables) {
      if (debug) {
        return;
      }
      if ((table != null) && (table.getColumnCount() > 0))
      {
        table.requestFocus();
        // For a GridHost target, the selection change is bracketed by beforeNavigateFrom, which is
        // called only when the source is also a GridHost, and afterNavigate.
        if (table instanceof GridHost)
        {
          if (this.table instanceof GridHost) {
            ((GridHost)table).beforeNavigateFrom((GridHost)this.table);
          }
          // The row is taken from the table being left, so the selection stays on the same row
          // across tables.
          table.changeSelection(this.table.getSelectedRow(), 0, false, false);

          if (table instanceof GridHost) {
            ((GridHost)table).afterNavigate();
          }
        }
        else {
          table.changeSelection(this.table.getSelectedRow(), 0, false, false);
        }
        handled = true;
        break;
      }
    }
    if (!handled)
      this.action.actionPerformed(e);
  }
}
