/*
 * Runnable that restores the default cursor on the container reached through the owner's treeMap
 * field.
 */
package com.daltevex.application.treemap.actions;

import java.awt.Cursor;

class ShowDefaultCursor implements Runnable {
    final LoadAction owner;

    ShowDefaultCursor(LoadAction owner) {
        this.owner = owner;
    }

    public void run() {
        owner.treeMap.container.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
