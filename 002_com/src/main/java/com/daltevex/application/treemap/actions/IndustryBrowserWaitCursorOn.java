/*
 * Shows the wait cursor on the action's parent component while IndustryBrowserTask loads.
 */
package com.daltevex.application.treemap.actions;

import java.awt.Cursor;

class IndustryBrowserWaitCursorOn implements Runnable {

    final IndustryBrowserTask task;

    IndustryBrowserWaitCursorOn(IndustryBrowserTask task) {
        this.task = task;
    }

    public void run() {
        task.action.parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }
}
