/*
 * Removes a filter row. The editor is expanded, and the FilterPanel enclosing the event source is
 * taken out of its parent and out of _filterPanels. This panel's item then leaves the list model,
 * and the layout is redone and repainted.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

class TableCustomFilterEditorFilterPanelClosure2
  extends AbstractAction
{
  private static final long serialVersionUID = -4217044571297871091L;
  final TableCustomFilterEditor.FilterPanel filterPanel;
  
  TableCustomFilterEditorFilterPanelClosure2(TableCustomFilterEditor.FilterPanel filterPanel)
  {
    this.filterPanel = filterPanel;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    this.filterPanel.editor.setCollapsed(false);
    Object obj = e.getSource();
    // If the source is not a component, no panel is removed, but the item is still taken out of
    // the list model.
    if ((obj instanceof Component))
    {
      // The panel removed is the one around the clicked component, found by walking up from it
      // through its ancestors.
      TableCustomFilterEditor.FilterPanel firstFilterItemPanel = (TableCustomFilterEditor.FilterPanel)SwingUtilities.getAncestorOfClass(TableCustomFilterEditor.FilterPanel.class, (Component)obj);
      
      firstFilterItemPanel.getParent().remove(firstFilterItemPanel);
      this.filterPanel.editor._filterPanels.remove(firstFilterItemPanel);
    }
    this.filterPanel.editor.listModel.removeElement(this.filterPanel._item);
    // The remaining rows are laid out again and the whole editor is repainted, so the area the
    // removed panel used is redrawn.
    this.filterPanel.editor.updateFilterPanelLayout();
    this.filterPanel.editor.doLayout();
    this.filterPanel.editor.revalidate();
    this.filterPanel.editor.repaint();
  }
}
