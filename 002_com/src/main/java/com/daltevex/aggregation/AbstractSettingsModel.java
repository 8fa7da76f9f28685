/*
 * Keeps registered SettingsListeners in a copy-on-write list and hands each fired SettingsEvent to
 * them in registration order on the caller's thread.
 */
package com.daltevex.aggregation;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractSettingsModel implements SettingsModel {
    private final List listeners = new CopyOnWriteArrayList();

    protected AbstractSettingsModel() {
    }

    public void addSettingsListener(SettingsListener listener) {
        synchronized(this.listeners) {
            this.listeners.add(listener);
        }
    }

    /**
     * Iterates a snapshot, so a listener added during delivery misses this event; a listener that
     * throws stops delivery to later ones.
     */
    protected void fireSettingsChanged(SettingsEvent event) {
        Iterator iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            ((SettingsListener)iterator.next()).settingsChanged(event);
        }

    }
}
