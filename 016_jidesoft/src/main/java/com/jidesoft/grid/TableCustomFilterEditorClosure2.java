/*
 * Add action: builds a filter item from the column combo box and _editor through access$700, and
 * appends it to the end of the list model.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TableCustomFilterEditorClosure2
  extends AbstractAction
{
  private static final long serialVersionUID = 563125241570287601L;
  final TableCustomFilterEditor editor;
  
  TableCustomFilterEditorClosure2(TableCustomFilterEditor editor, String name)
  {
    this.editor = editor;
    super(name);
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    IFilterableTableModel.FilterItem item = TableCustomFilterEditor.access$700(this.editor, this.editor.columnComboBox, this.editor._editor);
    // access$700 may return null, in which case the list is left unchanged.
    if (item != null) {
      this.editor.listModel.addElement(item);
    }
  }
}
