/*
 * On every event from the action's resource store, recomputes the action's label from the store
 * carried by the event.
 */
package com.daltevex.license2;

import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;

/** Updates the title. */
class RegisterModelListener implements StoreListener {
    final RegisterAction owner;

    RegisterModelListener(RegisterAction owner) {
        this.owner = owner;
    }

    public void onEvent(StoreEvent storeEvent) {
        owner.updateTitle(storeEvent.getStore());
    }
}
