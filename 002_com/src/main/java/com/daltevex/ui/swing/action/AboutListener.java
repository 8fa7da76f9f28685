/*
 * Store listener that refreshes an AboutAction's label on any store event, always reading from the
 * store captured at construction.
 */
package com.daltevex.ui.swing.action;

import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;
import com.daltevex.settings.store.Store;

class AboutListener implements StoreListener {
    final AboutAction owner;
    private final Store settings;

    AboutListener(AboutAction owner, Store settings) {
        this.owner = owner;
        this.settings = settings;
    }

    public void onEvent(StoreEvent event) {
        owner.updateName(settings);
    }
}
