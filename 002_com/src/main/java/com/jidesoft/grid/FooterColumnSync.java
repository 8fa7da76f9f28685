/*
 * Mirrors column changes of the first table onto the second (footer) table: it listens to the
 * first table's column model and adds, moves or removes the matching footer column, and copies
 * column widths across. Both tables are held weakly through WeakTablePair, and each handler checks
 * isAlive first, so the syncing stops once either table has been collected. While it edits the
 * footer, it sets the footer's "TableScrollPane.AutoUpdateFooterTableColumns" client property to
 * FALSE and restores the old value in a finally block. Handlers skip work when that property is
 * FALSE on the first table, so a sync whose first table is this footer ignores the change.
 */
package com.jidesoft.grid;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import com.jidesoft.swing.CellValues;

class FooterColumnSync extends WeakTablePair
  implements TableColumnModelListener
{
  FooterColumnSync(JTable first, JTable second)
  {
    super(first, second);
  }

  /**
   * Unregisters this listener from the given table's column model; isAlive calls this on the first
   * table once the second has been collected.
   */
  @Override
  void detach(JTable table) {
    table.getColumnModel().removeColumnModelListener(this);
  }

  public void columnAdded(TableColumnModelEvent e)
  {
    boolean debug = DebugFlags.enabled;
    if (!debug) {
      if (!isAlive()) {
        return;
      }
      // A FALSE flag on the first table means its columns are being changed by code that asked not
      // to be mirrored, so the addition is skipped.
      if (Boolean.FALSE.equals(getFirst().getClientProperty("TableScrollPane.AutoUpdateFooterTableColumns"))) {
        return;
      }
    }

    // getToIndex is the view index where the new column landed in the first table, and the same
    // view position is used in the footer.
    int index = e.getToIndex();
    TableColumn sourceColumn = getFirst().getColumnModel().getColumn(index);
    JTable table = getSecond();
    TableModel tableModel = table.getModel();

    Object oldClientProperty = table.getClientProperty("TableScrollPane.AutoUpdateFooterTableColumns");
    try {
      table.putClientProperty("TableScrollPane.AutoUpdateFooterTableColumns", Boolean.FALSE);

      int modelIndex = sourceColumn.getModelIndex();
      int columnIndex = -1;
      TableModel sourceTableModel = getFirst().getModel();
      Object columnName;
      // Columns are matched by identifier when the model is a ColumnHeaderModel and by column name
      // otherwise; the footer model is read the same way in the loop below.
      if (sourceTableModel instanceof ColumnHeaderModel) {
        columnName = ((ColumnHeaderModel)sourceTableModel).getColumnIdentifier(modelIndex);
      }
      else {
        columnName = sourceTableModel.getColumnName(modelIndex);
      }

      // Searches from the last footer model column downward, so when several columns match, the
      // highest model index wins. columnIndex stays -1 when nothing matches, and then no column is
      // added.
      for (int i = tableModel.getColumnCount() - 1; i >= 0; i--)
      {
        Object objName;
        if (tableModel instanceof ColumnHeaderModel) {
          objName = ((ColumnHeaderModel)tableModel).getColumnIdentifier(i);
        }
        else
        {
          objName = tableModel.getColumnName(i);
        }
        if (CellValues.areEqual(objName, columnName)) {
          columnIndex = i;

          break;
        }
      }

      Object identifier = sourceColumn.getIdentifier();
      if (identifier == null) {
        identifier = sourceColumn.getHeaderValue();
      }
      // The footer column's key combines the source identifier, or its header value when the
      // identifier is null, with ":::DATA:::"; key + "" turns it into a string and yields "null"
      // for a null key.
      Object key = KeyBuilder.buildKey(identifier, ":::DATA:::");
      if (columnIndex >= 0) {
        TableColumnUtils.addColumn(table, key + "", columnIndex, index);
      }
    } finally {
      table.putClientProperty("TableScrollPane.AutoUpdateFooterTableColumns", oldClientProperty);
    }
  }

  public void columnMarginChanged(ChangeEvent e)
  {
    boolean debug = DebugFlags.enabled;
    if (!debug) {
      if (!isAlive()) {
        return;
      }
    }
    // Swing's default column model also fires this event when a column width changes, so every
    // such event recopies the widths from the first table to the second.
    KeyBuilder.synchronizeColumnWidths(getFirst(), getSecond());
  }

  public void columnMoved(TableColumnModelEvent e)
  {
    boolean debug = DebugFlags.enabled;
    if (!debug) {
      if (!isAlive()) {
        return;
      }
      if (Boolean.FALSE.equals(getFirst().getClientProperty("TableScrollPane.AutoUpdateFooterTableColumns"))) {
        return;
      }
    }
    // Dragging a column fires columnMoved repeatedly, often with equal from and to indexes; those
    // events carry no move and are ignored.
    if (e.getFromIndex() == e.getToIndex())
    {
      return;
    }

    Object oldClientProperty = getSecond().getClientProperty("TableScrollPane.AutoUpdateFooterTableColumns");
    try {
      getSecond().putClientProperty("TableScrollPane.AutoUpdateFooterTableColumns", Boolean.FALSE);
      // The footer is moved with the same view indexes as the first table, which relies on both
      // tables showing their columns in the same order.
      getSecond().moveColumn(e.getFromIndex(), e.getToIndex());
    }
    finally
    {
      getSecond().putClientProperty("TableScrollPane.AutoUpdateFooterTableColumns", oldClientProperty);
    }
  }

  public void columnRemoved(TableColumnModelEvent e)
  {
    boolean debug = DebugFlags.enabled;
    if (!debug) {
      if (!isAlive()) {
        return;
      }
      if (Boolean.FALSE.equals(getFirst().getClientProperty("TableScrollPane.AutoUpdateFooterTableColumns"))) {
        return;
      }
    }

    // getFromIndex is the view index the column held before removal. The bounds check skips the
    // removal when the footer has fewer columns, e.g. index 5 against a three-column footer.
    int index = e.getFromIndex();

    Object oldClientProperty = getSecond().getClientProperty("TableScrollPane.AutoUpdateFooterTableColumns");
    try {
      getSecond().putClientProperty("TableScrollPane.AutoUpdateFooterTableColumns", Boolean.FALSE);
      if ((index >= 0) && (index < getSecond().getColumnModel().getColumnCount())) {
        // The footer view index is converted to a model index, and that model index is what
        // TableColumnUtils.removeColumn receives.
        int modelIndex = getSecond().convertColumnIndexToModel(index);
        TableColumnUtils.removeColumn(getSecond(), modelIndex);
      }
    } finally {
      getSecond().putClientProperty("TableScrollPane.AutoUpdateFooterTableColumns", oldClientProperty);
    }
  }

  public void columnSelectionChanged(ListSelectionEvent e)
  {
  }
}
