/*
 * Refreshes CushionAction's label from the settings store after every store event, whatever the
 * event holds, so a changed "action.cushion.label" value reaches the menu.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.settings.store.Store;
import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;

class CushionListener implements StoreListener {
    final CushionAction outer;

    private final Store settings;

    CushionListener(CushionAction outer, Store settings) {
        this.outer = outer;

        this.settings = settings;
    }

    public void onEvent(StoreEvent storeEvent) {
        outer.updateName(settings);
    }
}
