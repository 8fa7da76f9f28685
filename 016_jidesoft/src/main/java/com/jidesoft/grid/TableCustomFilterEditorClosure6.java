/*
 * Flips the editor's and flag on every action, then calls updateAndLabel so the shown label
 * matches the new value.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TableCustomFilterEditorClosure6
  extends AbstractAction
{
  private static final long serialVersionUID = -7912967668407982207L;
  final TableCustomFilterEditor editor;
  
  /**
   * No name is passed on, so this action starts without one.
   */
  TableCustomFilterEditorClosure6(TableCustomFilterEditor editor)
  {
    this.editor = editor;
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    this.editor.setAnd(!this.editor.isAnd());
    this.editor.updateAndLabel();
  }
}
