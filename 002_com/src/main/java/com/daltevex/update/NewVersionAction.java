/*
 * Swing action that, when fired, queues a dialog on the event thread announcing that a new version
 * is available; the dialog reads both fields from this action.
 */
package com.daltevex.update;

import com.daltevex.application.Module;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class NewVersionAction extends AbstractAction {
  final Component parent;
  final Module application;

  public NewVersionAction(Component parent, Module application) {
    super("No update...");
    this.parent = parent;
    this.application = application;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    SwingUtilities.invokeLater(new NewVersionDialog(this));
  }
}
