/*
 * Action whose label is the store value for its key, or "Unknown" when the key is absent,
 * refreshed on every store event.
 */
package com.daltevex.ui.swing.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.daltevex.settings.store.Store;

/**
 * Action with label from resource bundle.
 *
 */
public class ResourceAction extends AbstractAction {
    private String key;

    @SuppressWarnings("CloneableClassWithoutClone")
    public ResourceAction(String key, Store settings) {
        this.key = key;
        // settings must be non-null: it is used without a check both here and in updateName.
        settings.addListener(new ResourceActionListener(this, settings));
        updateName(settings);
    }

    /**
     * Invoked when an action occurs.
     */
    public void actionPerformed(ActionEvent e) {
    }

    final void updateName(Store settings) {
        String name = "Unknown";
        // The stored value is cast to String, so a non-String value under this key fails here.
        if (settings.contains(key)) {
            name = (String) settings.get(key);
        }
        putValue(NAME, name);
    }
}
