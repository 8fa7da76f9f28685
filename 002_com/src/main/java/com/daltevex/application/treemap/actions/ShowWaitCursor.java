/*
 * Runnable that sets the wait cursor on the container reached through the owner's treeMap field.
 */
package com.daltevex.application.treemap.actions;

import java.awt.Cursor;

class ShowWaitCursor implements Runnable {
    final LoadAction owner;

    ShowWaitCursor(LoadAction owner) {
        this.owner = owner;
    }

    public void run() {
        owner.treeMap.container.setCursor(new Cursor(Cursor.WAIT_CURSOR));
    }
}
