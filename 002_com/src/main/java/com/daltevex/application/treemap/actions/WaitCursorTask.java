/*
 * Shows the wait cursor on the controller's component; LoadTask queues it before the data load.
 */
package com.daltevex.application.treemap.actions;

import java.awt.Cursor;

class WaitCursorTask implements Runnable {

  final LoadTask owner;

  WaitCursorTask(final LoadTask owner) {
    this.owner = owner;
  }

  public void run() {
    owner.owner.component.setCursor(new Cursor(Cursor.WAIT_CURSOR));
  }
}
