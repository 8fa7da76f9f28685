/*
 * Listens for store events and, on each one, asks the owning export action to recompute its
 * display name from the store it was registered with.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.settings.store.Store;
import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;

class ExportActionListener implements StoreListener {
    private final Store properties;

    final TreeMapExportAction owner;

    ExportActionListener(TreeMapExportAction owner, Store properties) {
        this.owner = owner;
        this.properties = properties;

    }

    public void onEvent(StoreEvent event) {
        owner.updateActionName(properties);
    }
}
