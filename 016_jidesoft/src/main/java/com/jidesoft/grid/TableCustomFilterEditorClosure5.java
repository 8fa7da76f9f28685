/*
 * Renders a filter item in the list as the column name followed by the filter name, with the
 * operator part styled through a StyleRange. Any other value is drawn by the
 * StyledListCellRenderer default.
 */
package com.jidesoft.grid;

import com.jidesoft.list.StyledListCellRenderer;
import com.jidesoft.swing.StyleRange;

import javax.swing.JList;

class TableCustomFilterEditorClosure5
  extends StyledListCellRenderer
{
  final TableCustomFilterEditor editor;
  
  TableCustomFilterEditorClosure5(TableCustomFilterEditor editor)
  {
    this.editor = editor;
  }
  
  protected void customizeStyledLabel(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    if ((value instanceof IFilterableTableModel.FilterItem))
    {
      IFilterableTableModel.FilterItem item = (IFilterableTableModel.FilterItem)value;
      // Ranges left from the previously rendered cell are cleared first, since one renderer draws
      // every row.
      clearStyleRanges();
      String columnName = this.editor.getColumnName(this.editor.tableModel, item.getColumn());
      String filterName = item.getFilter().getName();
      // A filter without a name is shown by its simple class name.
      if (filterName == null) {
        filterName = item.getFilter().getClass().getSimpleName();
      }
      // the part before " | " is the operator, which gets the highlighted style
      int sign = filterName.indexOf(" | ");
      if (sign != -1)
      {
        String op = filterName.substring(0, sign);
        // Example: column "Age" with filter name "equals | 5" gives sign 6 and op "equals". The
        // range then starts at 4, just after "Age ", with length 6, and the text is "Age equals
        // 5".
        addStyleRange(new StyleRange(columnName.length() + 1, op.length(), 1));
        setText(columnName + " " + op + " " + filterName.substring(sign + 3));
      }
      else
      {
        // Without the separator the whole filter name is styled. For example, "Age Empty" gets a
        // range starting at 4 with length 5.
        addStyleRange(new StyleRange(columnName.length() + 1, filterName.length(), 1));
        setText(columnName + " " + filterName);
      }
    }
    else
    {
      super.customizeStyledLabel(list, value, index, isSelected, cellHasFocus);
    }
  }
}
