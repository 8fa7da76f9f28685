/*
 * Keeps the form in step with the filter list selection. Selecting a row loads that item's column
 * into the column combo box and its filter into _editor. The remove and replace buttons are
 * enabled only while a row is selected.
 */
package com.jidesoft.grid;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableCustomFilterEditorClosure10
  implements ListSelectionListener
{
  final TableCustomFilterEditor editor;
  
  TableCustomFilterEditorClosure10(TableCustomFilterEditor editor)
  {
    this.editor = editor;
  }
  
  @Override
  public void valueChanged(ListSelectionEvent e)
  {
    // getSelectedIndex returns -1 when nothing is selected, and every check below tests for that
    // value.
    int row = this.editor._list.getSelectedIndex();
    // only touch the remove button when it is among the visible buttons
    if ((this.editor.getVisibleButtons() & 0x8) != 0) {
      this.editor._removeButton.setEnabled(row != -1);
    }
    if (row != -1)
    {
      IFilterableTableModel.FilterItem item = (IFilterableTableModel.FilterItem)this.editor.listModel.getElementAt(row);
      // The stored column index is turned into its column name before selection, since the combo
      // box is matched by that name; the column is set before setFilter runs.
      this.editor.columnComboBox.setSelectedItem(this.editor.getColumnName(this.editor.tableModel, item.getColumn()));
      this.editor._editor.setFilter(item.getFilter());
    }
    this.editor._replaceButton.setEnabled(row != -1);
  }
}
