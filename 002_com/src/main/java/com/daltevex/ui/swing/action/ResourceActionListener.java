/*
 * Store listener that re-reads a ResourceAction's label from the captured store each time any
 * store event arrives.
 */
package com.daltevex.ui.swing.action;

import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;
import com.daltevex.settings.store.Store;

class ResourceActionListener implements StoreListener {
    final ResourceAction owner;
    private final Store settings;

    ResourceActionListener(ResourceAction owner, Store settings) {
        this.owner = owner;
        this.settings = settings;
    }

    public void onEvent(StoreEvent event) {
        owner.updateName(settings);
    }
}
