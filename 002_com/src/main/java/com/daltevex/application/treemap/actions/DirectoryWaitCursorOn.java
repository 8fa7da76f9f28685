/*
 * Shows the wait cursor on the directory action's container; it is queued on the event thread
 * before loading begins.
 */
package com.daltevex.application.treemap.actions;

import java.awt.Cursor;

class DirectoryWaitCursorOn implements Runnable {
    final DirectoryLoadTask task;

    DirectoryWaitCursorOn(DirectoryLoadTask task) {
        this.task = task;
    }

    public void run() {
        task.openAction.container.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }
}
