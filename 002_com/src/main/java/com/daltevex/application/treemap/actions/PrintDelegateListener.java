/*
 * Store listener that refreshes the delegating print action's label from its store on every store
 * event.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.settings.store.Store;
import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;

class PrintDelegateListener implements StoreListener {
    final PrintDelegateAction action;
    private final Store bundle;

    PrintDelegateListener(PrintDelegateAction action, Store bundle) {
        this.action = action;
        this.bundle = bundle;
    }

    public void onEvent(StoreEvent e) {
        action.updateName(bundle);
    }
}
