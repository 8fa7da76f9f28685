/*
 * Queued before a file load starts to show the wait cursor on the open action's container.
 */
package com.daltevex.application.treemap.actions;

import java.awt.Cursor;

class FileWaitCursorOn implements Runnable {
    final FileLoadTask task;

    FileWaitCursorOn(FileLoadTask task) {
        this.task = task;
    }

    public void run() {
        task.openAction.container.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }
}
