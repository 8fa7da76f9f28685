/*
 * Clear action that passes its event unchanged to the editor's clear-filter listener. The listener
 * is looked up on each action, so a listener set later is still used.
 */
package com.jidesoft.grid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

class TableCustomFilterEditorClosure8
  extends AbstractAction
{
  private static final long serialVersionUID = 4551449282917080305L;
  final TableCustomFilterEditor editor;
  
  TableCustomFilterEditorClosure8(TableCustomFilterEditor editor, String name)
  {
    this.editor = editor;
    super(name);
  }
  
  @Override
  public void actionPerformed(ActionEvent e)
  {
    ActionListener listener = this.editor.getClearFilterActionListener();
    // With no listener set, the action does nothing.
    if (listener != null) {
      listener.actionPerformed(e);
    }
  }
}
