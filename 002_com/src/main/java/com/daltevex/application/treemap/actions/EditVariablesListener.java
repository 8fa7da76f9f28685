/*
 * Calls EditVariablesAction.updateName with the stored store on every store event. Because that
 * method ignores the store, the label stays the same fixed text.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.settings.store.Store;
import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;

class EditVariablesListener implements StoreListener {

    final EditVariablesAction outer;

    private final Store settings;

    EditVariablesListener(EditVariablesAction outer, Store settings) {
        this.outer = outer;

        this.settings = settings;
    }

    public void onEvent(StoreEvent storeEvent) {
        outer.updateName(settings);
    }
}
