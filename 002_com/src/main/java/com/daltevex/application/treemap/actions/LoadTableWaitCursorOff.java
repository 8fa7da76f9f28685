package com.daltevex.application.treemap.actions;

import java.awt.Cursor;

/**
 * Puts the default cursor back on the action's parent component and is queued as LoadTableTask's
 * last step.
 */
class LoadTableWaitCursorOff implements Runnable {

    final LoadTableTask task;

    LoadTableWaitCursorOff(LoadTableTask task) {
        this.task = task;
    }

    public void run() {
        task.action.parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
