/*
 * Restores the default cursor on the controller's component; LoadTask queues it last, after the
 * data load.
 */
package com.daltevex.application.treemap.actions;

import java.awt.Cursor;

class DefaultCursorTask implements Runnable {

  final LoadTask owner;

  DefaultCursorTask(final LoadTask owner) {
    this.owner = owner;
  }

  public void run() {
    owner.owner.component.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }
}
