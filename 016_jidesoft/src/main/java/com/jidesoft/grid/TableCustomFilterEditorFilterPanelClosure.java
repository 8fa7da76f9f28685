/*
 * Reacts to a selection in a filter panel's combo box by replacing the panel's _editor with the
 * result of access$300 for the selected entry. It also keeps the panel's filter item pointed at
 * the newly chosen column.
 */
package com.jidesoft.grid;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TableCustomFilterEditorFilterPanelClosure
  implements ItemListener
{
  final TableCustomFilterEditor.FilterPanel filterPanel;
  
  TableCustomFilterEditorFilterPanelClosure(TableCustomFilterEditor.FilterPanel filterPanel)
  {
    this.filterPanel = filterPanel;
  }
  
  @Override
  public void itemStateChanged(ItemEvent e)
  {
    if (e.getStateChange() == 1)
    {
      String selected = e.getItem() + "";
      // Unlike the list-based form, null is passed where the current editor would go.
      this.filterPanel._editor = TableCustomFilterEditor.access$300(this.filterPanel.editor, selected, this.filterPanel, this.filterPanel.editor.filterModel, null);
      if (this.filterPanel._item != null) {
        // The combo box position is written as the column index, and only when the panel already
        // has an item.
        this.filterPanel._item.setColumn(this.filterPanel._comboBox.getSelectedIndex());
      }
    }
  }
}
