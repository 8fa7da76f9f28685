/*
 * Runnable queued by NewVersionAction; shows an information message over the action's parent,
 * naming the module through getName.
 */
package com.daltevex.update;

import javax.swing.JOptionPane;

class NewVersionDialog implements Runnable {
  final NewVersionAction action;

  NewVersionDialog(NewVersionAction action) {
    this.action = action;
  }

  public void run() {
    JOptionPane.showMessageDialog(action.parent, "A new version of " + action.application.getName() + " is available!",
            "New version available", JOptionPane.INFORMATION_MESSAGE);
  }
}
