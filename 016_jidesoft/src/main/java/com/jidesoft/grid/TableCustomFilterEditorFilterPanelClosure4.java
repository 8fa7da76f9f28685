/*
 * Apply action for a filter panel. It looks up the owning editor's apply-filter listener at action
 * time and passes the event to it, so panels and the editor's own apply action share one listener.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

class TableCustomFilterEditorFilterPanelClosure4
  extends AbstractAction
{
  private static final long serialVersionUID = -7519987690195292108L;
  final TableCustomFilterEditor.FilterPanel filterPanel;
  
  TableCustomFilterEditorFilterPanelClosure4(TableCustomFilterEditor.FilterPanel filterPanel, String name)
  {
    this.filterPanel = filterPanel;
    super(name);
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    ActionListener listener = this.filterPanel.editor.getApplyFilterActionListener();
    // Nothing happens when no listener is set.
    if (listener != null) {
      listener.actionPerformed(e);
    }
  }
}
