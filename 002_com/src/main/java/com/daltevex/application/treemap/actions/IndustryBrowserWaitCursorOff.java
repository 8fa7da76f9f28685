/*
 * Restores the default cursor on the action's parent component and is posted last by
 * IndustryBrowserTask.
 */
package com.daltevex.application.treemap.actions;

import java.awt.Cursor;

class IndustryBrowserWaitCursorOff implements Runnable {

    final IndustryBrowserTask task;

    IndustryBrowserWaitCursorOff(IndustryBrowserTask task) {
        this.task = task;
    }

    public void run() {
        task.action.parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
