/*
 * Toggles the editor between collapsed and expanded on each action. It then has this panel refresh
 * its collapse button through updateCollapseButton, so the button matches the new state.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TableCustomFilterEditorFilterPanelClosure7
  extends AbstractAction
{
  private static final long serialVersionUID = -4265129428753780124L;
  final TableCustomFilterEditor.FilterPanel filterPanel;
  
  TableCustomFilterEditorFilterPanelClosure7(TableCustomFilterEditor.FilterPanel filterPanel)
  {
    this.filterPanel = filterPanel;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    this.filterPanel.editor.setCollapsed(!this.filterPanel.editor.isCollapsed());
    this.filterPanel.updateCollapseButton();
  }
}
