/*
 * Store listener that re-reads an ExitAction's label from the captured store on every store event,
 * whatever the event holds.
 */
package com.daltevex.ui.swing.action;

import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;
import com.daltevex.settings.store.Store;

class ExitActionListener implements StoreListener {
    final ExitAction owner;
    private final Store settings;

    ExitActionListener(ExitAction owner, Store settings) {
        this.owner = owner;
        this.settings = settings;
    }

    public void onEvent(StoreEvent event) {
        owner.updateName(settings);
    }
}
