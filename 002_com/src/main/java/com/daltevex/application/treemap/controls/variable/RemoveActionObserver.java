/*
 * Store listener that, on any store event, asks its RemoveAction to refresh its label using the
 * store passed at construction.
 */
package com.daltevex.application.treemap.controls.variable;

import com.daltevex.settings.store.Store;
import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;

class RemoveActionObserver implements StoreListener {

    final RemoveAction action;

    private final Store source;

    RemoveActionObserver(RemoveAction action, Store source) {
        this.action = action;
        this.source = source;
    }

    @Override
    public void onEvent(StoreEvent storeEvent) {
        action.updateName(source);
    }
}
