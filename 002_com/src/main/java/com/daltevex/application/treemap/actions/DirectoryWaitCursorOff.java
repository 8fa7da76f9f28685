/*
 * Restores the default cursor on the directory action's container; it is queued on the event
 * thread after loading ends.
 */
package com.daltevex.application.treemap.actions;

import java.awt.Cursor;

class DirectoryWaitCursorOff implements Runnable {
    final DirectoryLoadTask task;

    DirectoryWaitCursorOff(DirectoryLoadTask task) {
        this.task = task;
    }

    public void run() {
        task.openAction.container.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
