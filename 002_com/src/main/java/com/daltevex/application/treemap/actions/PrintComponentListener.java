/*
 * Store listener that, on every store event, recomputes the print action's label from the store it
 * was registered with.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.settings.store.Store;
import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;

class PrintComponentListener implements StoreListener {
    final PrintComponentAction action;
    private final Store bundle;

    PrintComponentListener(PrintComponentAction action, Store bundle) {
        this.action = action;
        this.bundle = bundle;
    }

    public void onEvent(StoreEvent e) {
        action.updateName(bundle);
    }
}
