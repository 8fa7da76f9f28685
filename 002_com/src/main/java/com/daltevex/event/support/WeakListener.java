package com.daltevex.event.support;

import com.daltevex.event.Event;
import com.daltevex.event.Listener;

import java.lang.ref.WeakReference;

/**
 * Wraps a listener in a weak reference so that registration does not keep it reachable. Once the
 * listener has been collected, the next event unregisters this wrapper from its owner instead of
 * forwarding the event.
 */
class WeakListener implements Listener {
    private WeakReference listenerRef;
    ListenerSupport owner;

    WeakListener(Listener listener, ListenerSupport owner) {
        this.listenerRef = new WeakReference(listener);
        this.owner = owner;
    }

    public void onEvent(Event event) {
        Listener listener = getListener();
        if (listener != null) {
            listener.onEvent(event);
        } else {
            owner.removeListener(this);
        }
    }

    public Listener getListener(){
        return (Listener)listenerRef.get();
    }
}
