/*
 * Listens to the settings store and, on any event regardless of its content, re-reads the copy
 * label into the owning CopyImageAction so the menu text follows setting changes.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.settings.store.Store;
import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;

class CopyImageListener implements StoreListener {

    final CopyImageAction outer;

    private final Store settings;

    CopyImageListener(CopyImageAction outer, Store settings) {
        this.outer = outer;

        this.settings = settings;
    }

    public void onEvent(StoreEvent storeEvent) {
        outer.updateName(settings);
    }
}
