/*
 * Abstract action whose label is the store value for a key, falling back to a default, with
 * optional "..." appended; a listener reapplies it on each store event.
 */
package com.daltevex.ui.swing.action;

import javax.swing.AbstractAction;

import com.daltevex.settings.Settings;
import com.daltevex.settings.store.Store;

/**
 * Action with label from resource bundle.
 */
public abstract class LocalizedAction extends AbstractAction implements NamedAction {
    private final String key;
    private final String defaultLabel;
    private final boolean ellipsis;

    @SuppressWarnings("CloneableClassWithoutClone")
    protected LocalizedAction(String defaultName, String key, boolean ellipsis, Settings resources) {
        this.defaultLabel = defaultName;
        this.key = key;
        this.ellipsis = ellipsis;
        // resources must be non-null; with a null store the default label is used and no listener
        // is added.
        Store settings = resources.getStore();
        if (settings != null) {
            settings.addListener(new LocalizedActionListener(this, settings));
        }
        updateName(settings);
    }

    protected void updateName(Store settings) {
        String l = defaultLabel;
        if (settings != null) {
            l = (String) settings.getOrDefault(key, l);
        }
        // Example: default "Open", key missing, ellipsis on gives "Open...".
        if (ellipsis) {
            l += "...";
        }
        putValue(NAME, l);
    }

}
