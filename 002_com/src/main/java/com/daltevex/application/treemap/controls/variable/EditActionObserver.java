/*
 * Store listener that, on any store event, asks its EditAction to refresh its label using the
 * store passed at construction.
 */
package com.daltevex.application.treemap.controls.variable;

import com.daltevex.settings.store.Store;
import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;

class EditActionObserver implements StoreListener {

    final EditAction action;

    private final Store source;

    EditActionObserver(EditAction action, Store source) {
        this.action = action;
        this.source = source;
    }

    @Override
    public void onEvent(StoreEvent storeEvent) {
        action.updateName(source);
    }
}
