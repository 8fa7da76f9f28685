/*
 * Maps each settings event to one owner action, checking layout, then data, then style, so only
 * the first match invalidates. An event with none of the three only notifies the owner's listeners
 * with an all-false TreeMapEvent.
 */
package com.daltevex.render;

import com.daltevex.aggregation.SettingsEvent;
import com.daltevex.aggregation.SettingsListener;

class ViewStateListener implements SettingsListener {
    final TableViewModel owner;

    ViewStateListener(TableViewModel owner) {
        this.owner = owner;
    }

    public void settingsChanged(SettingsEvent event) {
        if (event.isLayoutChanged()) {
            this.owner.invalidateLayout();
        } else if (event.isDataChanged()) {
            this.owner.invalidateData();
        } else if (event.isStyleChanged()) {
            this.owner.invalidateStyle();
        } else {
            this.owner.fireChange(new TreeMapEvent(false, false, false));
        }
    }
}
