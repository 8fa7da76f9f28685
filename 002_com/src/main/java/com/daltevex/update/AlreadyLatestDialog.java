/*
 * Runnable queued by AlreadyLatestAction; when run it shows a modal message positioned over the
 * action's parent component.
 */
package com.daltevex.update;

import javax.swing.JOptionPane;

class AlreadyLatestDialog implements Runnable {
  final AlreadyLatestAction action;

  AlreadyLatestDialog(AlreadyLatestAction action) {
    this.action = action;
  }

  public void run() {
    JOptionPane.showMessageDialog(action.parent, "You are already using the latest version!", "Check for Update", JOptionPane.INFORMATION_MESSAGE);
  }
}
