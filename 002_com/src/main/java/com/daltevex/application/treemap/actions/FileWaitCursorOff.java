/*
 * Queued after a file load finishes to put the default cursor back on the open action's container.
 */
package com.daltevex.application.treemap.actions;

import java.awt.Cursor;

class FileWaitCursorOff implements Runnable {
    final FileLoadTask task;

    FileWaitCursorOff(FileLoadTask task) {
        this.task = task;
    }

    public void run() {
        task.openAction.container.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
