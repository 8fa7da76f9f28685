/*
 * Store listener that, on any store event, asks its AddAction to refresh its label from the store
 * it was built with.
 */
package com.daltevex.application.treemap.controls.variable;

import com.daltevex.settings.store.Store;
import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;

class AddActionObserver implements StoreListener {

    final AddAction owner;

    private final Store source;

    AddActionObserver(AddAction owner, Store source) {
        this.owner = owner;
        this.source = source;
    }

    public void onEvent(StoreEvent storeEvent) {
        owner.updateName(source);
    }
}
