/*
 * Store listener that updates the reload action's label from its store each time the store fires.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.settings.store.Store;
import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;

class ReloadListener implements StoreListener {
    final ReloadAction action;
    private final Store bundle;

    ReloadListener(ReloadAction action, Store bundle) {
        this.action = action;
        this.bundle = bundle;
    }

    public void onEvent(StoreEvent e) {
        action.updateName(bundle);
    }
}
