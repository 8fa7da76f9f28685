package com.daltevex.render;

import com.daltevex.event.Event;
import com.daltevex.event.Listener;

class FormatChangeListener implements Listener {
    final TableViewModel owner;

    FormatChangeListener(TableViewModel paramTableViewModel) {
        this.owner = paramTableViewModel;
    }

    /**
     * Any event from the filter support rebuilds the data.
     */
    public void onEvent(Event paramEvent) {
        this.owner.invalidateData();
    }
}
