/*
 * Reacts to a new selection in a combo box by passing the selected entry's text, the panel, the
 * filter model and the current _editor to access$300, and storing the result as the editor's new
 * _editor.
 */
package com.jidesoft.grid;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JPanel;

class TableCustomFilterEditorClosure
  implements ItemListener
{
  final JPanel panel;
  final TableCustomFilterEditor editor;
  
  TableCustomFilterEditorClosure(TableCustomFilterEditor editor, JPanel panel)
  {
    this.editor = editor;
    this.panel = panel;
  }
  
  @Override
  public void itemStateChanged(ItemEvent e)
  {
    // 1 is ItemEvent.SELECTED, so the deselect event fired for the previous item is ignored.
    if (e.getStateChange() == 1)
    {
      // Concatenating with the empty string turns the item into text, giving "null" for a null
      // item.
      String selected = e.getItem() + "";
      this.editor._editor = TableCustomFilterEditor.access$300(this.editor, selected, this.panel, this.editor.filterModel, this.editor._editor);
    }
  }
}
