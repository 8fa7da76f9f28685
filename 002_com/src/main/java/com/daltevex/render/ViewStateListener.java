package com.daltevex.render;

import com.daltevex.aggregation.SettingsEvent;
import com.daltevex.aggregation.SettingsListener;

class ViewStateListener implements SettingsListener {
    final TableViewModel owner;

    ViewStateListener(TableViewModel paramTableViewModel) {
        this.owner = paramTableViewModel;
    }

    /**
     * Only the first matching kind is handled, layout before data before style; other changes just
     * notify the listeners.
     */
    public void settingsChanged(SettingsEvent paramEvent) {
        if (paramEvent.isLayoutChanged()) {
            this.owner.invalidateLayout();
        } else if (paramEvent.isDataChanged()) {
            this.owner.invalidateData();
        } else if (paramEvent.isStyleChanged()) {
            this.owner.invalidateStyle();
        } else {
            this.owner.fireChange(new TreeMapEvent(false, false, false));
        }
    }
}
