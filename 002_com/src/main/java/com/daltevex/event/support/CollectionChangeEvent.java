/*
 * Event carrying the collection that changed and the set of changed elements it passed in;
 * SetMultiMap passes the keys it added or removed.
 */
package com.daltevex.event.support;

import com.daltevex.event.Event;
import com.daltevex.event.ObservableCollection;

import java.util.Set;

public class CollectionChangeEvent implements Event {
    private final ObservableCollection source;
    private final Set changed;

    public CollectionChangeEvent(ObservableCollection source, Set changed) {
        this.source = source;
        this.changed = changed;
    }
}
