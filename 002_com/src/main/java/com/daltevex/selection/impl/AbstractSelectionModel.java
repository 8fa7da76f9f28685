package com.daltevex.selection.impl;

import com.daltevex.selection.SelectionEvent;
import com.daltevex.selection.SelectionListener;
import com.daltevex.selection.SelectionModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An abstract base class for {@link SelectionModel} implementations.
 */
public abstract class AbstractSelectionModel implements SelectionModel {

    /**
     * When false, every mutating method silently does nothing and fires no event.
     */
    private boolean enabled = true;
    /**
     * Copy-on-write so firing iterates a snapshot and listeners may unregister during
     * notification.
     */
    private final List listeners = new CopyOnWriteArrayList<>();

    /**
     * Gets the enabled property of the selection model.
     * <p>
     * The selection model is enabled to change the selection by default.
     * When it is not enabled, any action to change the selection is ignored.
     *
     * @return Whether the selection model is enabled
     */
    public boolean getEnabled() {
        return enabled;
    }

    public void addListener(SelectionListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(SelectionListener listener) {
        synchronized(listeners) {
            if (listener instanceof WeakSelectionListener) {
                final boolean b = listeners.remove(listener);
                assert b : listener;
            } else {
                // Matches the given listener against plain entries and against the target of weak
                // wrappers.
                SelectionListener toRemove = null;
                for (Object _listener : listeners) {
                    SelectionListener _l;
                    if (_listener instanceof WeakSelectionListener) {
                        _l = ((WeakSelectionListener) _listener).getListener();
                    } else {
                        _l = (SelectionListener) _listener;
                    }

                    // Keeps the last match; only one entry is removed per call.
                    if (listener.equals(_l)) {
                        toRemove = (SelectionListener) _listener;
                    }
                }

                if (toRemove != null) {
                    final boolean b = listeners.remove(toRemove);
                    assert b : listener;
                }
            }
        }
    }

    /**
     * Listeners are called in registration order; an exception from one stops the rest.
     */
    protected void fireSelectionChanged(SelectionEvent event) {
        for (Object o : listeners) {
            SelectionListener listener = (SelectionListener) o;
            listener.selectionChanged(event);
        }
    }
}
