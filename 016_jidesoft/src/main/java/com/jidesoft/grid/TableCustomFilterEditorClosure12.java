/*
 * Clears every filter from the model, marks the now-empty filter set as applied, and then rebuilds
 * the editor's components through initComponents.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableCustomFilterEditorClosure12
  implements ActionListener
{
  final TableCustomFilterEditor editor;
  
  TableCustomFilterEditorClosure12(TableCustomFilterEditor editor)
  {
    this.editor = editor;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    this.editor.filterModel.clearFilters();
    this.editor.filterModel.setFiltersApplied(true);
    this.editor.initComponents();
  }
}
