package com.daltevex.application.treemap.actions;

import java.awt.Cursor;

/**
 * Counterpart of ShowWaitCursor that restores the default cursor on the same container.
 */
class ShowDefaultCursor implements Runnable {
    final PivotAxis owner;

    ShowDefaultCursor(PivotAxis owner) {
        this.owner = owner;
    }

    public void run() {
        owner.action.target.container.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
