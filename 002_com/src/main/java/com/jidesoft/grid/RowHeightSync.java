/*
 * Keeps per-row heights equal across a group of tables. When a RowHeightModel reports a change of
 * type 0, each row in the range gets the largest height any GridHost table wants. That height is
 * then written into the other GridHost tables, and entries that are not GridHost are skipped.
 */
package com.jidesoft.grid;

import javax.swing.JTable;

final class RowHeightSync
  implements RowsListener
{
  final JTable[] tables;

  RowHeightSync(JTable[] tables)
  {
    this.tables = tables;
  }

  public void rowsChanged(RowsEvent e) {
    boolean debug = DebugFlags.enabled;

    // Only events of type 0 are handled; for them, firstRow is reset to the event's first row.
    int i = e.getType();

    int firstRow = i;
    if (!debug) {
      if (i != 0) {
        return;
      }
      firstRow = e.getFirstRow();
    }

    while (firstRow <= e.getLastRow()) {
      // The search starts from the height the changed model now holds, so a table wins only if it
      // needs more than that.
      int h = ((RowHeightModel) e.getSource()).getRowHeight(firstRow);
      int j = -1;

      // find the table that needs the tallest height for this row
      for (int index = 0; index < this.tables.length; index++) {
        if (!(this.tables[index] instanceof GridHost)) {
          continue;
        }
        GridHost hostTable = (GridHost) this.tables[index];
        boolean needToShrinkAll;
        // The table that owns the changed model is always measured; the others only when they hold
        // a height of their own for this row.
        if (e.getSource() == hostTable.getRowHeightModel()) {
          needToShrinkAll = hostTable.isAutoAdjustRowHeight();
        }
        else {
          if (!hostTable.hasRowHeight(firstRow)) {
            continue;
          }
          needToShrinkAll = hostTable.isAutoAdjustRowHeight();
        }

        // Auto-adjust is switched off only for the read and switched back on right after, so each
        // table's setting is unchanged when the loop moves on.
        if (needToShrinkAll) {
          hostTable.setAutoAdjustRowHeight(false, false);
        }
        int airow = hostTable.getRowHeight(firstRow);
        if (needToShrinkAll) {
          hostTable.setAutoAdjustRowHeight(needToShrinkAll, false);
        }
        if (airow > h) {
          h = airow;
          // j records the table that wanted the most height. It stays -1 when no table exceeded
          // the model's height, and then every GridHost table is given h.
          j = index;
        }
      }

      // apply that height to all other tables without firing row events
      for (int index = 0; index < this.tables.length; index++) {
        if (!(this.tables[index] instanceof GridHost)) {
          continue;
        }
        GridHost hostTable = (GridHost) this.tables[index];
        if (j == index) {
          // The winning table keeps its own height and is only asked to commit it.
          hostTable.commitRowHeight(firstRow);
          continue;
        }
        // Events are disabled around the write so that setting the height raises no new rows event
        // back into this listener.
        hostTable.getRowHeightModel().setEventsEnabled(false);
        hostTable.setRowHeight(firstRow, h);
        hostTable.getRowHeightModel().setEventsEnabled(true);

        hostTable.rowHeightUpdated(firstRow);
      }

      firstRow++;
    }
  }
}
