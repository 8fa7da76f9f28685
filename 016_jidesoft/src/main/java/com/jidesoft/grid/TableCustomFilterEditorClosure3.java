/*
 * Replace action: builds a filter item from the column combo box and _editor through access$700,
 * and puts it in place of the selected list row.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TableCustomFilterEditorClosure3
  extends AbstractAction
{
  private static final long serialVersionUID = -5580794636838313891L;
  final TableCustomFilterEditor editor;
  
  TableCustomFilterEditorClosure3(TableCustomFilterEditor editor, String name)
  {
    this.editor = editor;
    super(name);
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    int index = this.editor._list.getSelectedIndex();
    // With no selection (-1) nothing is built or replaced, and a null item also leaves the row as
    // it was.
    if (index != -1)
    {
      IFilterableTableModel.FilterItem item = TableCustomFilterEditor.access$700(this.editor, this.editor.columnComboBox, this.editor._editor);
      if (item != null) {
        // set keeps the row at its position, unlike a remove followed by an add.
        this.editor.listModel.set(index, item);
      }
    }
  }
}
