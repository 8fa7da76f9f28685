/*
 * Store listener that re-reads the update action's label on every store event, whatever key
 * changed, by calling refreshName with the store it was given.
 */
package com.daltevex.update;

import com.daltevex.settings.store.Store;
import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;

class UpdateListener implements StoreListener {
  final UpdateAction owner;
  private final Store properties;

  UpdateListener(UpdateAction owner, Store properties) {
    this.owner = owner;
    this.properties = properties;
  }

  @Override
  public void onEvent(StoreEvent e) {
    owner.refreshName(properties);
  }
}
