package com.daltevex.render;

import com.daltevex.event.Event;
import com.daltevex.event.Listener;

class ScaleChangeListener implements Listener {
    final TableViewModel owner;

    ScaleChangeListener(TableViewModel paramTableViewModel) {
        this.owner = paramTableViewModel;
    }

    /**
     * Any event from the scale support rebuilds the data.
     */
    public void onEvent(Event paramEvent) {
        this.owner.invalidateData();
    }
}
