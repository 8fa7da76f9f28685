/*
 * Swing action that, when fired, queues an information dialog on the event thread telling the user
 * they already run the latest version.
 */
package com.daltevex.update;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

public class AlreadyLatestAction extends AbstractAction {
  final Component parent;

  public AlreadyLatestAction(Component parent) {
    super("No update...");
    this.parent = parent;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    SwingUtilities.invokeLater(new AlreadyLatestDialog(this));
  }
}
