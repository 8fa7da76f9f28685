/*
 * Refreshes a SaveAsAction's caption on every store event by re-reading the label from the store
 * it was registered with, so a changed label shows without a restart.
 */
package com.daltevex.application.treemap.actions;

import com.daltevex.settings.store.Store;
import com.daltevex.settings.store.StoreEvent;
import com.daltevex.settings.store.StoreListener;

class SaveAsLabelListener implements StoreListener {

  final SaveAsAction owner;

  private final Store context;

  SaveAsLabelListener(final SaveAsAction owner, final Store context) {
    this.owner = owner;

    this.context = context;
  }

  public void onEvent(StoreEvent e) {
    owner.updateName(context);
  }
}
