/*
 * Keeps the listener list for an observable collection and delivers events to it in registration
 * order. Registration and removal lock the list, while fireEvent walks a copy-on-write snapshot. A
 * listener that unregisters during dispatch, as WeakListener does, therefore leaves the delivery
 * already in progress unchanged.
 */
package com.daltevex.event.support;

import com.daltevex.event.Event;
import com.daltevex.event.Listener;
import com.daltevex.event.ObservableCollection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ListenerSupport implements ObservableCollection {
    private boolean enabled = true;
    private final List listeners = new CopyOnWriteArrayList();

    public boolean isEnabled() {
        return enabled;
    }

    public void addListener(Listener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Removes at most one entry. A WeakListener is removed as itself; any other listener is
     * matched either directly or as the target of a WeakListener wrapper, and the last match wins.
     * A wrapper whose target was already collected returns null and so never matches.
     */
    public void removeListener(Listener listener) {
        synchronized (listeners) {
            if (listener instanceof WeakListener) {
                boolean result = listeners.remove(listener);
                assert result : listener;
            } else {
                Listener find = null;
                Listener wl;

                for (Object listener1 : listeners) {
                    wl = (listener1 instanceof WeakListener) ? ((WeakListener) listener1).getListener() : (Listener) listener1;
                    if (listener.equals(wl)) {
                        find = (Listener) listener1;
                    }
                }

                if (find != null) {
                    boolean result = listeners.remove(find);
                    assert result : listener;
                }
            }
        }
    }

    protected void fireEvent(Event event) {
        for (Object listener : listeners) {
            ((Listener) listener).onEvent(event);
        }
    }
}
