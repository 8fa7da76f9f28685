/*
 * Store listener that calls AntialiasAction.updateName on every store event, so the toggle's name
 * follows the label key in the store.
 */
package com.daltevex.ui.rendering;

import com.daltevex.settings.store.Store;
import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;

class AntialiasRefresher implements StoreListener {
    final AntialiasAction owner;
    private final Store settings;

    AntialiasRefresher(AntialiasAction antialiasAction, Store settings) {
        super();
        owner = antialiasAction;
        this.settings = settings;
    }

    public void onEvent(StoreEvent evt) {
        owner.updateName(settings);
    }
}
