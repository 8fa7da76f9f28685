/*
 * Store listener that re-runs LanguageAction.updateName, which rebuilds the label from locale
 * display names, on every store event.
 */
package com.daltevex.ui.swing.action;

import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;
import com.daltevex.settings.store.Store;

class LanguageActionListener implements StoreListener {
    final LanguageAction owner;
    private final Store settings;

    LanguageActionListener(LanguageAction owner, Store settings) {
        this.owner = owner;
        this.settings = settings;
    }

    public void onEvent(StoreEvent event) {
        owner.updateName(settings);
    }
}
