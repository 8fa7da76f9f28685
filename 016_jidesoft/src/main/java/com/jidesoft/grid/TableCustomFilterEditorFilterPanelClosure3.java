/*
 * Inserts an empty filter row just below this panel. The editor is expanded, then a null entry
 * goes into the list model and a new filter item panel into the editor, both at _index + 1. The
 * layout is then refreshed.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TableCustomFilterEditorFilterPanelClosure3
  extends AbstractAction
{
  private static final long serialVersionUID = 7039269938504847465L;
  final TableCustomFilterEditor.FilterPanel filterPanel;
  
  TableCustomFilterEditorFilterPanelClosure3(TableCustomFilterEditor.FilterPanel filterPanel)
  {
    this.filterPanel = filterPanel;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    this.filterPanel.editor.setCollapsed(false);
    // A null placeholder is put at _index + 1; the new panel goes at _index + 1 too, just
    // below this one.
    this.filterPanel.editor.listModel.add(this.filterPanel._index + 1, null);
    // Using the same position for both keeps list entries and panels aligned; with _index 2 both
    // land at 3, and later rows shift down by one. The apply action in Closure11 skips such null
    // items.
    this.filterPanel.editor.add(this.filterPanel.editor.createFilterItemPanel(null, this.filterPanel._index + 1, this.filterPanel.getComponentCount() + 1), this.filterPanel._index + 1);
    
    this.filterPanel.editor.updateFilterPanelLayout();
    this.filterPanel.editor.doLayout();
    this.filterPanel.editor.revalidate();
    this.filterPanel.editor.repaint();
  }
}
