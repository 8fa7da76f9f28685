/*
 * Sets the editor's and flag from a panel's _andButton: the first entry (index 0) sets it to true,
 * and any other entry sets it to false.
 */
package com.jidesoft.grid;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TableCustomFilterEditorFilterPanelClosure6
  implements ItemListener
{
  final TableCustomFilterEditor.FilterPanel filterPanel;
  
  TableCustomFilterEditorFilterPanelClosure6(TableCustomFilterEditor.FilterPanel filterPanel)
  {
    this.filterPanel = filterPanel;
  }
  
  @Override
  public void itemStateChanged(ItemEvent e)
  {
    // Only the selection event is handled, so one change does not set the flag twice.
    if (e.getStateChange() == 1) {
      this.filterPanel.editor.setAnd(this.filterPanel._andButton.getSelectedIndex() == 0);
    }
  }
}
