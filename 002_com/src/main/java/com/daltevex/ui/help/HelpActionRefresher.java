/*
 * Store listener that calls HelpAction.updateLabel on every store event, whatever the event holds,
 * so the action's label follows the settings.
 */
package com.daltevex.ui.help;

import com.daltevex.settings.store.Store;
import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;

class HelpActionRefresher implements StoreListener {
    final HelpAction owner;
    private final Store settings;

    HelpActionRefresher(HelpAction helpAction, Store settings) {
        super();
        owner = helpAction;
        this.settings = settings;
    }

    public void onEvent(StoreEvent evt) {
        owner.updateLabel(settings);
    }
}
