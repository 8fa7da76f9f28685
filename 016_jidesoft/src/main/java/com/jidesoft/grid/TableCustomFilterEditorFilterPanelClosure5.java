/*
 * Clear action for a filter panel. It looks up the owning editor's clear-filter listener at action
 * time and passes the event to it, so panels and the editor's own clear action share one listener.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

class TableCustomFilterEditorFilterPanelClosure5
  extends AbstractAction
{
  private static final long serialVersionUID = -8011863987580373543L;
  final TableCustomFilterEditor.FilterPanel filterPanel;
  
  TableCustomFilterEditorFilterPanelClosure5(TableCustomFilterEditor.FilterPanel filterPanel, String name)
  {
    this.filterPanel = filterPanel;
    super(name);
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    ActionListener listener = this.filterPanel.editor.getClearFilterActionListener();
    // Nothing happens when no listener is set.
    if (listener != null) {
      listener.actionPerformed(e);
    }
  }
}
