/*
 * Applies the edited filters to the model. Existing filters are cleared, the current items are
 * saved and read back, and the and flag is copied. Every usable item is then added, and the
 * filters are marked applied.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TableCustomFilterEditorClosure11
  implements ActionListener
{
  final TableCustomFilterEditor editor;
  
  TableCustomFilterEditorClosure11(TableCustomFilterEditor editor)
  {
    this.editor = editor;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    // Clearing first means items already removed from the list do not stay in the model.
    this.editor.filterModel.clearFilters();
    this.editor.saveFilterItems();
    IFilterableTableModel.FilterItem[] filterItems = this.editor.getFilterItems();
    this.editor.filterModel.setAndMode(this.editor.isAnd());
    IFilterableTableModel.FilterItem[] items;
    int count = (items = filterItems).length;
    for (int index = 0; index < count; index++)
    {
      IFilterableTableModel.FilterItem filterItem = items[index];
      // A null entry, or one whose filter is null, is skipped so the model never receives it.
      if ((filterItem != null) && (filterItem.getFilter() != null)) {
        this.editor.filterModel.addFilter(filterItem);
      }
    }
    // This is set only after every filter has been added.
    this.editor.filterModel.setFiltersApplied(true);
  }
}
