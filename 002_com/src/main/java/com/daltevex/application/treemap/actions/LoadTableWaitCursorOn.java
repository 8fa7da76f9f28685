package com.daltevex.application.treemap.actions;

import java.awt.Cursor;

/**
 * Sets the wait cursor on the action's parent component and is queued as LoadTableTask's first
 * step.
 */
class LoadTableWaitCursorOn implements Runnable {

    final LoadTableTask task;

    LoadTableWaitCursorOn(LoadTableTask task) {
        this.task = task;
    }

    public void run() {
        task.action.parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }
}
