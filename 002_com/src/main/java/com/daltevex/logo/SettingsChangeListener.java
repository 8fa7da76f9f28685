/*
 * Reacts to any settings store event by reloading the logo's two fill colors from the store it was
 * given, then asking the logo to repaint.
 */
package com.daltevex.logo;

import com.daltevex.settings.store.Store;
import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;

class SettingsChangeListener implements StoreListener {
    final MacroLogo logo;
    private final Store settings;

    SettingsChangeListener(MacroLogo logo, Store settings) {
        this.logo = logo;
        this.settings = settings;
    }

    @Override
    public void onEvent(StoreEvent event) {
        logo.loadColors(settings);
        logo.repaint();
    }
}
