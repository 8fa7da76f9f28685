/*
 * Store listener that reapplies the tree table print action's label from its store whenever the
 * store fires an event.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.settings.store.Store;
import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;

class PrintTreeTableListener implements StoreListener {
    final PrintTreeTableAction action;
    private final Store bundle;

    PrintTreeTableListener(PrintTreeTableAction action, Store bundle) {
        this.action = action;
        this.bundle = bundle;
    }

    public void onEvent(StoreEvent e) {
        action.updateName(bundle);
    }
}
