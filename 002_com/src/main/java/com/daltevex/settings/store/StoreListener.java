/*
 * Callback receiving StoreEvents; the interface extends Serializable, so every listener is a
 * Serializable type.
 */
package com.daltevex.settings.store;

import java.io.Serializable;

public interface StoreListener extends Serializable {
    public void onEvent(final StoreEvent event);
}
