/*
 * Store listener that calls LocalizedAction.updateName with the captured store on every event, so
 * subclasses that override updateName get the call too.
 */
package com.daltevex.ui.swing.action;

import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;
import com.daltevex.settings.store.Store;

class LocalizedActionListener implements StoreListener {
    final LocalizedAction owner;
    private final Store settings;

    LocalizedActionListener(LocalizedAction owner, Store settings) {
        this.owner = owner;
        this.settings = settings;
    }

    public void onEvent(StoreEvent event) {
        owner.updateName(settings);
    }
}
