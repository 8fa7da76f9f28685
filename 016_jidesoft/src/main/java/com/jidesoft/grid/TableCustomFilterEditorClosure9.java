/*
 * Apply action that passes its event unchanged to the editor's apply-filter listener. The listener
 * is looked up on each action, so a listener set later is still used.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

class TableCustomFilterEditorClosure9
  extends AbstractAction
{
  private static final long serialVersionUID = 388509703998133194L;
  final TableCustomFilterEditor editor;
  
  TableCustomFilterEditorClosure9(TableCustomFilterEditor editor, String name)
  {
    this.editor = editor;
    super(name);
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    ActionListener listener = this.editor.getApplyFilterActionListener();
    // A null listener makes the action do nothing.
    if (listener != null) {
      listener.actionPerformed(e);
    }
  }
}
