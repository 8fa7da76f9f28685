/*
 * Queues three separate tasks on the Swing event thread; invokeLater runs them in this order, so
 * the cursor resets only after loading.
 */
package com.daltevex.application.treemap.actions;

import javax.swing.SwingUtilities;

class LoadTask implements Runnable {

  final LoadController owner;

  LoadTask(final LoadController owner) {
    this.owner = owner;
  }

  public void run() {
    SwingUtilities.invokeLater(new WaitCursorTask(this));
    SwingUtilities.invokeLater(new LoadDataTask(this));
    SwingUtilities.invokeLater(new DefaultCursorTask(this));
  }
}
