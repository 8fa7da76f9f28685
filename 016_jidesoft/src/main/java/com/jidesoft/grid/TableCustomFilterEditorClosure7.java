/*
 * Remove action: deletes every selected row from the list model.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TableCustomFilterEditorClosure7
  extends AbstractAction
{
  private static final long serialVersionUID = -908045929494519071L;
  final TableCustomFilterEditor editor;
  
  TableCustomFilterEditorClosure7(TableCustomFilterEditor editor, String name)
  {
    this.editor = editor;
    super(name);
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    int[] indices = this.editor._list.getSelectedIndices();
    // JList gives the indices in increasing order, so removal runs from the last one back to keep
    // the earlier ones valid. For [1, 3], removing 1 first would shift row 3 to 2, and the wrong
    // row would go.
    for (int i = indices.length - 1; i >= 0; i--)
    {
      int index = indices[i];
      this.editor.listModel.removeElementAt(index);
    }
  }
}
