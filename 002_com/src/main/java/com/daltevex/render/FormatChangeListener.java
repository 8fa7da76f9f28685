/*
 * Registered on the owner's filter multimap; any event from it invalidates the owner's data, which
 * schedules a rebuild.
 */
package com.daltevex.render;

import com.daltevex.event.Event;
import com.daltevex.event.Listener;

class FormatChangeListener implements Listener {
    final TableViewModel owner;

    FormatChangeListener(TableViewModel owner) {
        this.owner = owner;
    }

    public void onEvent(Event event) {
        this.owner.invalidateData();
    }
}
