/*
 * Keeps a LicensePanel's texts in step with its store. Every store event reruns refreshTexts, so
 * labels, button captions and the border title follow changed resource values.
 */
package com.daltevex.license2;

import com.daltevex.settings.store.Store;
import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;

class RefreshListener implements StoreListener {
    final LicensePanel panel;
    private final Store settings;

    RefreshListener(LicensePanel panel, Store settings) {
        this.panel = panel;
        this.settings = settings;
    }

    public void onEvent(StoreEvent storeEvent) {
        panel.refreshTexts(settings);
    }
}
